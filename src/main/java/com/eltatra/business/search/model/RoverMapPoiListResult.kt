package com.eltatra.business.search.model

/**
 * The points are held as one JSON string, not as parsed objects.
 */
class RoverMapPoiListResult {
    // 搜索点集合 HomePointSearchItem 的json串
    var homePointSearchItemList: String? = null
}
