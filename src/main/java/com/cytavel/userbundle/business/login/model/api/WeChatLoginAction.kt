/*
 * Describes the request sent under the action name user.auth.appWechatLogin, built on
 * BaseRequest2. Constructor defaults are read once, when the object is created: channel from
 * AuthConfig.timeout, city code from LocationManager, and extend value, login guid and APK
 * signature hash from their stores. Every field stays mutable, so callers set the ones their login
 * flow needs before sending.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.apm.matrix.crash.APMFakeUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.state.ExtendValueStore
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.wechatauth.config.AuthConfig

/**
 * 微信登录API
 *
 */
@ActionValue("user.auth.appWechatLogin")
class WeChatLoginAction(
        var channel: Int = AuthConfig.timeout,
        var wechatCode: String? = null,
        var cityCode: String? = LocationManager.getInstance().cityCode2,
        var wechatInfoToken: String? = null,
        var mobile: String? = null,
        var code: String? = null,
        var extendValue: String? = ExtendValueStore.getExtendValue(),
        var loginGuid: String? = UserLoginUbt.getLoginGuid()
) : BaseRequest2() {

    var clientId: String? = null

    var cardNumType: String = ""
    /**
     * Nullable, so null means not set, unlike the String fields here that start empty.
     */
    var mobileType: Int? = null
    var userToken: String = ""
    var longitude: String = ""
    var latitude: String = ""
    var adCode: String = ""
    var processId: String = ""
    var authCode: String = ""
    var accessCode: String = ""
    var opToken: String = ""
    var quickBindFlag: Boolean? = null
    var ssid: String = ""

    //当前安装包的签名摘要
    var apkSignHash: String = APMFakeUtils.getApkSignature(AppContextHolder.getApplication())

    companion object {
        const val CMCC = "1"
    }
}
