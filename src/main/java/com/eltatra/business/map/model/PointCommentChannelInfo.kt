/*
 * Serializable comment summary for a point; every field is declared non-null, with an empty-string
 * or zero default.
 */
package com.eltatra.business.map.model

import java.io.Serializable

/**
 * 点评论相关信息
 */
class PointCommentChannelInfo : Serializable {

    var extCommentNum: Int = 0

    var extScoreChannel: Int = 0

    var extScore: String = ""

    var extScoreChannelName: String = ""

    var extChannelIcon: String = ""

}
