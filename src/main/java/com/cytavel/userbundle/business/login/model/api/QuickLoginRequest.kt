package com.cytavel.userbundle.business.login.model.api

import com.cytavel.apm.matrix.crash.APMFakeUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.state.ExtendValueStore
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * Request for the "cytavel.auth.quickLanding" action. The default values of extendValue and
 * loginGuid are read from their stores each time an instance is built, not once per class.
 */
@ActionValue("cytavel.auth.quickLanding")
class QuickLoginRequest(
    var cardNumType: String? = "",
    /**
     * 运营商类型
     * 1:cmcc,中国移动
     */
    var mobileType: Int? = null,
    var userToken: String? = "",
    /**
     * 经度
     */
    var longitude: String? = "",
    /**
     * 纬度
     */
    var latitude: String? = "",
    /**
     * 登录所在城市cityCode
     */
    var cityCode: String? = "",
    /**
     * 登录所在城市adCode
     */
    var adCode: String? = "",

    var processId: String? = "",
    var authCode: String? = "",
    /**
     * 一键登录的token
     */
    var accessCode: String? = "",
    var opToken: String? = "",
    var extendValue: String? = ExtendValueStore.getExtendValue(),
    var loginGuid: String? = UserLoginUbt.getLoginGuid(),
) : BaseRequest2() {

    var clientId: String? = null

    /**
     * The signature fingerprint is computed on every construction and needs the app context to be
     * available by then.
     */
    var apkSignHash: String? = APMFakeUtils.getApkSignature(
        AppContextHolder.getApplication()
    )


    /**
     * 登录方式
     */
    var loginSourceType: String? = ""

    var ssid: String? = ""

    /**
     * CMCC is a String, while mobileType is an Int, so it must be converted before comparing or
     * assigning.
     */
    companion object {
        const val CMCC = "1"
    }
}
