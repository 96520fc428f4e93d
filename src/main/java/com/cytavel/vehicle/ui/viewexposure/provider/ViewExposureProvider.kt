/*
 * Lets a view supply the exposure data for a given scroll position.
 */
package com.cytavel.vehicle.ui.viewexposure.provider

import com.cytavel.vehicle.ui.viewexposure.model.ViewExposureData

interface ViewExposureProvider {
    /**
     * 获取当前View的曝光数据，在滚动需要关注当页的位置，返回对应的曝光，方便上报
     */
    fun getExposureData(position: Int) : ViewExposureData
}
