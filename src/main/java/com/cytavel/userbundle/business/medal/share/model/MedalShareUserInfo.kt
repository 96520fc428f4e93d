/*
 * Serializable holder for medal and user data on a share card. Strings default to empty, numbers
 * to zero and sex to -1, and the companion defines two shareType values.
 */
package com.cytavel.userbundle.business.medal.share.model

import java.io.Serializable

class MedalShareUserInfo : Serializable {
    var medalName: String? = ""
    var trackMedalName: String = ""
    var medalUrl: String? = ""
    var medalNum: Int = 0
    var shareType: Int = 0
    var headImageUrl: String? = ""
    var rank: String? = ""
    var singleRank: String? = ""
    var nickName: String? = ""
    var sex = -1

    companion object {
        const val SHARE_TYPE_LIST = 0
        const val SHARE_TYPE_SINGLE = 1
    }
}
