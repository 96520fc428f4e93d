package com.eltatra.business.search.model

/**
 * The author of a topic or user map, as shown beside it.
 */
class TopicCreateUserInfo {
    var userId: String? = null
    var nickName: String? = null
    var userPic: String? = null
}
