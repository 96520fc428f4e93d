package com.cytavel.library.lego.helper.grid.helper

import android.view.ViewGroup
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight

/**
 * @description 宫格聚光灯监听
 */
interface GridSpotLightListener {

    /**
     * 是否允许展示聚光灯
     * 返回不允许，需要提供原因
     */
    fun checkSpotlightAllowed(behavior: Int, entity: GridListEntity): Pair<Boolean, String>

    /**
     * @description 聚光灯展示成功回调
     */
    fun onSpotlightShown(spotlight: GridSpotlight?)

    /**
     * @description 聚光灯展示中断回调
     */
    fun onSpotlightAborted(spotlight: GridSpotlight?, msg: String?)

    /**
     * @description 聚光灯被点击回调
     */
    fun onSpotlightClicked(schemeUrl: String?, type: Int, behaviorType: Int, spotlight: GridSpotlight?)

    /**
     * @description 提供聚光灯展示的容器
     */
    fun getContainerView(): ViewGroup?

    /**
     * 上报聚光灯选框的头顶差
     */
    fun getHeaderRectOffset(): Int

    /**
     * 上报聚光灯选框的尾部差
     */
    fun getFooterRectOffset(): Int

    /**
     * 页面是否正在发生滚动，如果是，就暂时不要展示
     */
    fun isPageScrolling(): Boolean
}
