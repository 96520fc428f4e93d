/*
 * Serializable record of one operation point, holding location, descriptive text, media items,
 * labels, comments, Q&A and extension objects together. Nested models such as MediaInfoItem,
 * ExtPoiInfo, ObjectExtItem and PointCommentChannelInfo are attached as nullable fields or lists,
 * so a consumer must null-check each one before use. Apart from plain properties, the only logic
 * is takeCommentChannelInfo, which selects a single comment entry from extObjectCommentList.
 */
package com.eltatra.business.map.model

import com.eltatra.business.search.model.DingObjectInfo

import java.io.Serializable
import java.util.ArrayList

/**
 * 运营点内容
 */
class OperationPoint : Serializable {

    /**运营点类型0，地图点；2，闪烁点 **/
    var dataType: Int? = 0
    var dingObjectInfo: DingObjectInfo? = null
    /**柚观点来源场景
    classic经典场景，dynamic动态运营**/
    var categoryId: String? = null

    var title: String? = null

    var subTitle: String? = null

    var name: String? = null

    var guid: String? = null

    /**纬度**/
    var lat: Double? = null
    /**经度**/
    var lon: Double? = null

    var cityCode: String? = null

    var cityName: String? = null

    var countryCode: String? = null

    var countryName: String? = null

    var poiId: String? = null

    var address: String? = null

    var showAddress: String? = null

    var topicDesc: String? = null

    var topicName: String? = null

    var coverUrl: String? = null

    /**
     * labelList, positivePoints and negativePoints are read-only List types, so through this class
     * they can only be replaced as a whole, not edited in place.
     */
    var labelList: List<LabelItem>? = null

    var positivePoints: List<PositivePointsItem>? = null

    /**
     * Uses PositivePointsItem as its element type, the same as positivePoints.
     */
    var negativePoints: List<PositivePointsItem>? = null

    var foreignName: String? = null
    /**推荐理由**/
    var recommendReason: String? = null

    var operationDesc: String? = null
    /**运营描述url**/
    var operationDescUrl: String? = null

    /**出行建议**/
    var transportation: String? = null

    /**人均消费**/
    var priceCost: String? = null

    /**营业时间，json串**/
    var businessHours: String? = null

    /**媒体信息列表**/
    var mediaInfoList: ArrayList<MediaInfoItem>? = null

    /***平台名称***/
    var platformTypeName: String? = null
    /**
     * 初始点赞数
     */
    var initialCollectionNum: Int = 0


    /**
     * 柚圈评论
     */
    var extObjectCommentList: List<PointCommentChannelInfo>? = null

    /**
     * 扩展信息类型
     */
    var extPoiInfo: ExtPoiInfo? = null

    /**观察数**/
    var viewNum: Int = 0

    /**
     * 初始化观看数，主要用于客户端更新数据
     */
    var initialViewNum: Int = 0

    var mainPic: String? = null

    /**角标路径**/
    var cornerPic: String? = null

    /**角标类型**/
    var cornerPicType: Int = 1

    /**配置Id**/
    var originGuid: String? = null

    /**对象扩展详情**/
    var objectExtList: List<ObjectExtItem>? = null

    /**运营点问答列表**/
    var operationPointQaList: List<OperationPointQaItem>? = null

    /**
     * 数据是否来自外拓
     * 柚观点，非首页点源
     */
    var isDingDataFromOuter: Boolean = false

    /**
     * 详情标识图
     * {"imgUrl":"oss地址","sortNum":排序, "infoType":"资质类型"}
     */
    var iconPic: String? = null

    /**
     * 获取动态评论，取第一条
     */
    fun takeCommentChannelInfo(): PointCommentChannelInfo? {
        // Returns null both for a null list and for an empty one, so callers cannot tell those
        // cases apart.
        return extObjectCommentList?.let {
            if (it.isEmpty()) null else {
                it.first()
            }
        }

    }

}
