package com.cytavel.mapbundle.recommend.model

/**
 * POI fields default to empty strings, never null.
 */
class RecommendUbt {
    var POI_name: String = ""

    // Poi Id
    var POI_id: String = ""

    // 经度
    var lon: String = ""

    // 纬度
    var lat: String = ""
}
