package com.eltatra.business.map.model

import com.eltatra.business.search.model.DingObjectInfo

/**
 * One map (theme, city or track map) as the detail page shows it: its header, the share title,
 * where the camera starts, and the points on it.
 */
class MapDetailData {
    var mapId: String? = null
    var name: String? = null
    var description: String? = null
    var coverUrl: String? = null

    /** 1, 2 and 7 get a header card in the gallery; other values are other kinds of map. */
    var mapType: Int? = null
    var shareTitle: String? = null

    /** Where the camera starts, and at what zoom. */
    var lat: Double? = null
    var lon: Double? = null
    var scaleNum: Float? = null

    var dingObjectInfo: DingObjectInfo? = null
    var pointList: ArrayList<PointItem>? = null

    /** The note (手记) fields: its creator, text and pictures. */
    var createUserGuid: String? = null
    var createUserInfo: CreateUserInfo? = null
    var operationDesc: String? = null
    var mediaInfoList: List<MediaInfo>? = null
}
