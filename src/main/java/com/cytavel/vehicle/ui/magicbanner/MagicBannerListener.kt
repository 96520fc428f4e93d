/*
 * Callback contract for banner loading: start, change from an old to a new item list, and end.
 */
package com.cytavel.vehicle.ui.magicbanner

import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

interface MagicBannerListener {
    /**
     * 加载开始
     */
    fun onStart()
    /**
     * 数据变化
     */
    fun onDataChanged(oldList: List<MagicViewInfo>, newList: List<MagicViewInfo>)
    /**
     * 加载结束
     */
    fun onEnd()
}
