/*
 * Describes one stop on a rover track: ids, coordinates, place names and codes, cost and time
 * estimates, pictures, description texts and labels. trackSegmentList holds segment items, which
 * hold relation items, which embed RoverTrackItem again, so the data can nest back into this
 * class. Both extPoiInfo and dingObjectInfo can be set, and dataType says which one is shown.
 */
package com.eltatra.business.repo.model.entity.track

import com.eltatra.business.map.model.ExtPoiInfo
import com.eltatra.business.search.model.DingObjectInfo

class RoverTrackItem {
    /**
     * guid identifies this record, while originGuid further down keeps a separate original id, and
     * poiId is independent of both.
     */
    var guid: String? = null
    var poiId: String? = null
    var title: String? = null
    var name: String? = null
    var lat: Double? = null
    var lon: Double? = null
    /**
     * contentType is non-null with a default of 0, unlike the nullable contentId it pairs with.
     */
    var contentType: Int = 0
    var contentId: String? = null
    var subTitle: String? = null
    var pointDesc: String? = null

    /**
     * 国家名
     */
    var countryName: String? = null

    /**
     * 城市名
     */
    var cityName: String? = null

    /**
     * 城镇名
     */
    var townName: String? = null

    /**
     * 国家代码
     */
    var countryCode: String? = null

    /**
     * 城市代码
     */
    var cityCode: String? = null

    /**
     * 详细地址
     */
    var address: String? = null

    /**
     * 预估花费
     */
    var totalFee: String? = null

    /**
     * 建议游覧时间
     */
    var tourTime: Long? = null

    /**
     * 预估总里程
     */
    var overallLength: Long? = null

    /**
     * 预估总时间
     */
    var totalTime: Long? = null

    /**
     * 主图
     */
    var mainPic: String? = null

    /**
     * 科普水印图
     */
    var iconPic: String? = null

    /**
     * 落地点详情跳转H5
     */
    var operationDescUrl: String? = null

    /**
     * 图文详情
     */
    var operationDesc: String? = null

    /**
     * 推荐理由
     */
    var recommendReason: String? = null

    /**
     * 关联关系列表
     */
    var trackSegmentList: List<RoverTrackSegmentItem>? = null

    /**
     * 标签列表
     */
    var labelList: List<RoverTrackLabelItem>? = null

    /**
     * 原始GUID
     */
    var originGuid: String? = null

    /**
     * 平台类型
     */
    var platformType: Int = 0


    var relId: String? = null

    /**
     * 当前展示的数据类型 1-叮咚卡片 2-普通地点
     */
    var dataType: Int = 0

    /**
     * poi信息
     */
    var extPoiInfo: ExtPoiInfo? = null

    /**
     * 叮咚卡片信息
     */
    var dingObjectInfo: DingObjectInfo? = null
    /**
     * categoryId is a nullable string, like the field of the same name on
     * OperationPointSimpleItem.
     */
    var categoryId: String? = null
}
