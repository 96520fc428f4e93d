/*
 * Holds shared state and hooks for every concrete operation position. OperationalPos.load fills in
 * title, moduleId, index, bikeType and extras before it calls loadPosInfo, so subclasses can read
 * these fields there. Optional behaviours are plugged in through the three setters. expand,
 * preUpdate, clickBanner and exposeBanner only forward to those behaviours, and each does nothing
 * while its matching behaviour is unset.
 */
package com.cytavel.advertbundle.operationpos.base

import android.os.Bundle
import android.view.View
import com.cytavel.advertbundle.operationpos.OperationCallback

abstract class BaseOperationPos {

    /**
     * 不需要外界注入,在调用load时设置
     */
    var title: String = ""
    var moduleId: String = ""
    /**
     * index and bikeType stay -1 until OperationalPos.load copies real values in.
     */
    var index: Int = -1
    var bikeType: Int = -1

    var view: View? = null

    /**
     * 多个view
     */
    var views: ArrayList<View>? = null

    /**
     * 由外界注入的属性
     */
    var extras: Bundle? = null

    /**
     * 扩展属性
     */
    private var expandBehavior: PosLoader? = null

    /**
     * 更新行为
     */
    private var updateBehavior: OperationPosListener2? = null

    /**
     * 运营位生命周期
     */
    private var lifecycleBehavior: OperationPosListener? = null

    fun setExpandBehavior(expandBehavior: PosLoader) {
        this.expandBehavior = expandBehavior
    }

    fun setUpdateBehavior(updateBehavior: OperationPosListener2) {
        this.updateBehavior = updateBehavior
    }

    fun setLifecycleBehavior(lifecycleBehavior: OperationPosListener) {
        this.lifecycleBehavior = lifecycleBehavior
    }

    /**
     * 加载
     */
    abstract fun loadPosInfo(callback: OperationCallback? = null)

    /**
     * 扩展方法
     */
    fun expand() {
        expandBehavior?.load()
    }

    fun preUpdate(callback: OperationCallback? = null) {
        updateBehavior?.update(callback)
    }

    /**
     * 销毁
     */
    abstract fun onDestroy()

    /**
     * 点击banner
     */
    fun clickBanner(position: Int?) {
        // A null position is reported as 0, and exposeBanner below does the same.
        lifecycleBehavior?.onBannerClick(position ?: 0)
    }

    /**
     * 曝光banner
     */
    fun exposeBanner(position: Int?) {
        lifecycleBehavior?.onBannerExposed(position ?: 0)
    }
}
