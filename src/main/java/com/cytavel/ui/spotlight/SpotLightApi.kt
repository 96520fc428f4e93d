package com.cytavel.ui.spotlight

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 聚光灯引导：在容器上盖一层蒙层，把目标 View 圈出来，并在旁边显示说明图片或动画。
 */
interface SpotLightApi {

    fun setup(spotLightViewConfig: SpotLightViewConfig?)

    fun setOnClickContentListener(clickContentListener: ClickContentListener)

    /**
     * 在 containerView 中圈出 targetView；显示成功回调 successCallback，不能显示时回调 failedCallback。
     */
    fun showAtTargetViewInContainerView(
        targetView: View?, containerView: ViewGroup?,
        successCallback: () -> Unit, failedCallback: (SpotLightError) -> Unit
    )

    /**
     * 圈出 recyclerView 中 position 位置的条目
     */
    fun showAtRecyclerViewInContainerView(
        recyclerView: RecyclerView?, position: Int, containerView: ViewGroup?,
        successCallback: () -> Unit, failedCallback: (SpotLightError) -> Unit
    )

    fun dismiss()

    /**
     * 点击回调。clickPosition：0 聚光圈，1 说明内容，2 蒙层，3 关闭按钮
     */
    interface ClickContentListener {
        /** 点击蒙层或关闭按钮 */
        fun onCloseClick(spotLightApi: SpotLightApi?, clickPosition: Int)

        /** 点击聚光圈或说明内容 */
        fun onContentClick(spotLightApi: SpotLightApi?, clickPosition: Int)
    }
}
