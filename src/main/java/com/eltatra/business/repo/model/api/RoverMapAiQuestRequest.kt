/*
 * Request model for the city AI question action. It carries the map, the city, a centre point with
 * a radius, and the visible map area given by two corner points. Most fields start null and are
 * left for the caller to fill.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.eltatra.business.model.RoverLatLon

/**
 * 查询城市的AI问题
 */
@ActionValue("rover.ai.queryFrontCityQuestion")
class RoverMapAiQuestRequest : BaseRequest2() {
    /**
     * 地图ID
     */
    var mapId: String? = null

    /**
     * 城市ID
     */
    var frontCityGuid: String? = null

    /**
     * 城市名称
     */
    var frontCityName: String? = null

    /**
     * 城市adcode
     */
    var cityCode: String? = null

    /**
     * 纬度
     */
    var lat: Double? = null

    /**
     * 经度
     */
    var lon: Double? = null

    var radius: Float? = null

    /**
     * 视角左上角
     */
    var leftTop: RoverLatLon? = null

    /**
     * 视角右下角
     */
    var rightBottom: RoverLatLon? = null;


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

    /**
     * Starts as "CN" but stays nullable, so a caller can still set it to null.
     */
    var countryCode: String? = "CN"

    /**
     * Starts at 20 and is also nullable.
     */
    var num: Int? = 20


    var address: String? = null
    var deviceId:String? = null

}
