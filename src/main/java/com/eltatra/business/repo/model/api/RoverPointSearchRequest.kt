package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取搜索页面的搜索结果
 */
@ActionValue("home.rover.search")
class RoverPointSearchRequest : BaseRequest2() {
    /**
     * 地图id
     */
    var mapId: String? = null

    /**
     * 城市GUID
     */
    var frontCityGuid: String? = null

    /**
     * 行政区域码
     */
    var adcode: String? = null

    /**
     * 搜索关键词
     */
    var searchKeyWord: String? = null

    /**
     * 每页条数
     */
    val pageSize: Int = 20

    /**
     * 搜索结果页码
     */
    var pageNum: Int = 1

    /**
     * 运营点每页展示条数
     */
    var operationPointPageSize: Int = 1

    /**
     * lbs的POI每页展示条数
     */
    var lbsPageSize: Int = 20

    /**
     * 默认1008 固定值
     */
    var sceneType: String? = "1008"
}
