/*
 * Answers login grey-release and recommendation queries with fixed results: every grey check
 * returns false and the recommendation is always NOT_RECOMMEND, whatever the arguments.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context

object UserLoginGreyUtils {

    enum class LoginRecommend {
        NOT_RECOMMEND,
        ALI_RECOMMEND,
        WECHAT_RECOMMEND
    }

    fun isGreyVersion(context: Context?, versionId: String): Boolean = false

    fun getLoginRecommend(context: Context?): LoginRecommend = LoginRecommend.NOT_RECOMMEND

    fun isWechatLoginGrey(context: Context?): Boolean = false

    fun isAlipayLoginGrey(context: Context?): Boolean = false
}
