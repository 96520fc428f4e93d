/*
 * Paged keyword search response with totals, per-kind counts and a nullable list of
 * PoiKeywordsData entries.
 */
package com.eltatra.business.search.model

class PoiKeywordsResult {
    var total: Int = 0
    var pageCount: Int = 0
    // 运管点个数
    var operationPointNum: Int = 0
    // 话题个数
    var topicNum: Int = 0
    var data: List<PoiKeywordsData>? = null
}
