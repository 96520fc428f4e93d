/*
 * Topic record carrying naming, city scope, creator and updater details, timestamps, counters,
 * labels, a location and display content.
 */
package com.eltatra.business.search.model

import com.eltatra.business.repo.model.entity.LabelItem

class RoverTopicData {
    var guid: String? = null
    var topicName: String? = null
    var aliasName: String? = null
    var useStatus: Int = 0
    var canSearch: Int = 0
    var cityCodes: String? = null
    var cityNames: String? = null
    var createUserGuid: String? = null
    var createUserName: String? = null
    var updateUserGuid: String? = null
    var updateUserName: String? = null
    /**
     * Times and integer status fields default to 0, so an absent value cannot be told apart from a
     * real zero.
     */
    var createTime: Long = 0
    var updateTime: Long = 0
    var isDelete: Int = 0
    var visitType: Int = 0
    var topicType: Int = 0
    var parentId: Int = 0
    var operationDescUrl: String? = null
    var updateUserNickName: String? = null
    var updateUserAvatarUrl: String? = null
    var coverUrl: String? = null
    var baseMapId: String? = null
    var initialViewNum: Int = 0
    var initialCollectionNum: Int = 0
    // 问好相关信息
    var dingObjectInfo: DingObjectInfo? = null
    var viewNum: Int = 0
    var createUserInfo: TopicCreateUserInfo? = null
    var labelInfoList: List<LabelItem>? = null
    var title: String? = null
    var showAddress: String? = null
    /**
     * Latitude and longitude are nullable, so a topic without coordinates stays null instead of
     * falling back to 0,0.
     */
    var lat: Double? = null
    var lon: Double? = null
    /**
     * scaleNum is also nullable, and callers must handle its absence because there is no zero
     * default.
     */
    var scaleNum: Float? = null
    var mainPic: String? = null
    var topicDesc: String? = null
}
