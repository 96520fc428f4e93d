/*
 * Carries the display data for one map point: identifiers, coordinates, picture strings, text,
 * style flags, favourite state, location codes, media list and an attached card object. Every
 * field is mutable, and each starts as null or as a fixed number, so readers must handle values
 * that were never set.
 */
package com.eltatra.business.repo.model.entity.mapsearch

import com.eltatra.business.map.model.MediaInfoItem
import com.eltatra.business.search.model.DingObjectInfo

class OperationPointSimpleItem {
    /**
     * guid and poiId are separate nullable identifiers, and this class requires neither.
     */
    var guid: String? = null
    var poiId: String? = null
    var name: String? = null
    /**
     * lat and lon are nullable independently of each other, so a point may carry one without the
     * other.
     */
    var lat: Double? = null
    var lon: Double? = null

    /**
     * 科普水印图
     */
    var iconPic: String? = null

    /**
     * 角标水印
     */
    var cornerPic: String? = null

    /**
     * 角标类型
     */
    var cornerPicType: Int = 1

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 主图
     */
    var mainPic: String? = null

    /**
     * 副标题
     */
    var subTitle: String? = null

    /**
     * 样式 1：文本；2：图文
     */
    var showType: Int = 0

    /**
     * 文本是否多行 1-是 0-否
     */
    var showScale: Int = 0

    /**
     * 该地点是否收藏
     */
    var collectResult: Boolean = false

    /**
     * 该地点所属国家
     */
    var countryCode: String? = null

    /**
     * 该地点所属市
     */
    var cityCode: String? = null

    /**
     * 落地点介绍
     */
    var pointDesc: String? = null

    /**
     * 落地点类型
     */
    var categoryId: String? = null

    /**
     * 媒体数据
     */
    var mediaInfoList: ArrayList<MediaInfoItem>? = null

    /**
     * 推荐理由
     */
    var recommendReason: String? = null

    /**
     * 叮咚卡片信息
     */
    var dingObjectInfo: DingObjectInfo? = null
}
