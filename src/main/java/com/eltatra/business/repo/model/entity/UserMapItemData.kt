/*
 * Holds one item of a user's map or data list: identity, position, title, cover, counters, and
 * attached topic, label, detail and creator data. It has no behavior. The val fields have no
 * setters, so Kotlin code cannot change them from their 0 or null defaults after construction.
 * Callers can assign only the var fields.
 */
package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.search.model.DingObjectInfo
import com.eltatra.business.search.model.RoverTopicData
import com.eltatra.business.search.model.TopicCreateUserInfo

class UserMapItemData {

    // 对应于收藏列表中updateTime
    val createTime: Long = 0

    // 对应于收藏列表中的createTime
    var updateTime: Long = 0

    // 描述
    val operationDesc: String? = null
    val operationDescUrl: String? = null
    val parentId: String? = null
    val updateUserNickName: String? = null
    val updateUserAvatarUrl: String? = null
    val isDelete = 0
    val mainPic: String? = null
    val scaleNum: String? = null
    val showStatus = 0 // 是否可编辑,0可编辑,1不可编辑
    val status = 0 // 状态，1.正常 0.不正常

    /**
     * These are nullable, so a missing coordinate stays null rather than becoming 0.0, which would
     * be a real point.
     */
    val showLon: Double? = null // 展示的点经度
    val showLat: Double? = null // 展示的点纬度

    val userId: String? = null

    var cornerPic: String? = null
    var mapId: String? = null
    var topicId: String? = null
    var title: String? = null
    var name: String? = null
    var objectId: String? = null // eid
    var operationPoint: OperationPoint? = null

    /**
     * type and mapType both use 1 for map and 2 for data. mapType also uses 0 for a loading
     * placeholder, which is its default.
     */
    var type = 0 //1:地图2:数据
    // UserMapItemType：0loading 1地图 2 数据
    var mapType = 0

    var lon: Double? = null // 列表专用经度
    var lat: Double? = null // 列表专用纬度
    var coverUrl: String? = null // 封面图
    var viewNum = 0 // 列表专用 浏览次数
    var topicType : Int? = null
    var objectType: Int? = null
    var visibility: Int = 0  // 0 公开, 1私有


    /**
     * Null and an empty list are separate states, so readers must handle both.
     */
    var detailList: List<Detail>? = null
    var labelList: List<LabelItem>? = null

    // 扩展返回信息
    var mapDesc: String? = null // 描述
    var initialCollectionNum = 0 // 收藏次数
    var initialViewNum = 0
    var totalContentNum = 0 // 总内容量
    var dingObjectInfo: DingObjectInfo? = null // 轨道点地址
    var topic: RoverTopicData? = null
    var showAddress: String? = null

    var createUserInfo: TopicCreateUserInfo? = null
    var mapStatistic: UserMapStatistic? = null
}
