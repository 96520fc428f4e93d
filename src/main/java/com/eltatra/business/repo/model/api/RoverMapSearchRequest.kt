/*
 * Request model for the map area search. It carries a centre point (lat, lng) with a radius, the
 * two corners of the visible area, a zoom level and label filters. Every field starts null except
 * poiCategoryList, which starts as an empty list.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.eltatra.business.model.RoverLatLon

/**
 * 根据经纬度获取地图上指定范围内的poi与路书
 */
@ActionValue("home.map.search")
class RoverMapSearchRequest : BaseRequest2() {
    var mapId: String? = null
    var frontCityGuid: String? = null
    var cityCode: String? = null
    var lat: Double? = null
    /**
     * Named lng here, while the AI question request uses lon.
     */
    var lng: Double? = null

    var radius: Float? = null

    /**
     * 视角左上角
     */
    var leftTop: RoverLatLon? = null
    /**
     * 视角右下角
     */
    var rightBottom: RoverLatLon? = null

    /**
     * 地图缩放比例级别
     */
    var scale: Int? = null

    /**
     * 获取试用等级配置
     */
    var queryScaleConfig: Boolean? = null

    /**
     * poi分类的唯一标识
     */
    var labelIdList: List<String>? = null

    var queryCollect: Boolean? = null

    // 兴趣点属性
    var poiCategoryList = arrayListOf<String>()
}
