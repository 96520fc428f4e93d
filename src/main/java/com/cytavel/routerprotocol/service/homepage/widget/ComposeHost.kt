/*
 * Defines the lifecycle a home-page widget follows inside its container. The widget attaches a
 * view, is created and bound to data with a flag, then follows resume, pause, hide and destroy. It
 * reports data changes through a DataCallback and gives its priority within the container.
 */
package com.cytavel.routerprotocol.service.homepage.widget

import android.content.Context
import android.view.ViewGroup

/**
 * 小组件标准协议
 */
interface ComposeHost {

    /**
     * 绑定View
     */
    fun attachView(parent: ViewGroup)

    /**
     * 组件创建时调用
     */
    fun onCreate(context: Context)

    /**
     * 绑定数据
     */
    fun bind(context: Context, data: Any?, flag: Int)

    /**
     * 当前页面销毁时调用
     */
    fun onDestroy(context: Context)

    /**
     * 当前页面可见时调用
     */
    fun onResume(context: Context)

    /**
     * 当前页面不可见被遮挡时调用，比如返回列表或者进入其他页面
     */
    fun onPause(context: Context)

    /**
     * 设置页面数据回调，子组件如果有对数据的修改，回回调给容器容器做后续处理
     */
    fun setDataCallback(callback: DataCallback?)

    /**
     * 获取当前小组件在容器中的优先级
     */
    fun getPriority(context: Context): Int

    //页面仍处于可见状态，但切换弹出其他弹框时通知该事件
    fun onHide(context: Context)

    companion object {

        const val TYPE_ONE = 1

        const val TYPE_TWO = 2
    }
}
