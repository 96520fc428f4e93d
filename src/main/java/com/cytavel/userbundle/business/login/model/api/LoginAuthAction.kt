/*
 * Request for the user.account.aliEasyLogin action that, like LoginAction, fills location codes,
 * coordinates, city, APK signature, extend value, login guid and client id from global state when
 * constructed. code and appChannel are fixed at construction, while flagType, mobile, smsCode,
 * aliPayUserInfoToken, loginSourceType and ssid stay mutable for callers to set afterwards. Unlike
 * LoginAction it is a plain class, so equality is by identity and there is no copy().
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.apm.matrix.crash.APMFakeUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.state.ExtendValueStore
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.AppHolder

@ActionValue("user.account.aliEasyLogin")
class LoginAuthAction(

    val code: String? = null,

    val appChannel: String?,

    var flagType: String?

    ) : BaseRequest2() {

    //用户手机号
    var mobile: String? = null

    //短信验证码
    var smsCode: String? = null

    //支付宝加密信息token
    var aliPayUserInfoToken: String? = null

    var cityCode: String? = LocationManager.getInstance().cityCode2

    var adCode: String? = LocationManager.getInstance().adCode2

    var apkSignHash: String? =
        APMFakeUtils.getApkSignature(AppContextHolder.getApplication())

    var extendValue: String? = ExtendValueStore.getExtendValue()

    var loginGuid: String? = UserLoginUbt.getLoginGuid()

    //登录来源
    var loginSourceType: String? = ""

    var ssid: String? = ""

    /**
     * Assigned only in the init block from LocationManager's latLng; as vals they cannot change
     * after construction.
     */
    val longitude: String

    val latitude: String

    var clientId: String? = null

    init {
        val latLng = LocationManager.getInstance().latLng
        longitude = latLng.longitude.toString()
        latitude = latLng.latitude.toString()
        // This follows the same fallback as LoginAction: use AppHolder's application when
        // initialised, otherwise track the miss and use Utils.getApp().
        clientId = if (AppHolder.isInitialized()) {
            DeviceUtils2.getClientId(AppHolder.requireApplication())
        } else {
            ubtLoginClientId()
            DeviceUtils2.getClientId(Utils.getApp())
        }
    }

    /**
     * Initialized after the init block, following declaration order, and fixed for the life of the
     * request.
     */
    val city: String? = LocationManager.getInstance().city

    private fun ubtLoginClientId() {
        UbtTracker.getInstance().track(
            (UbtEvent("apmError_login_client_id", "platform"))
                .apply {
                    // The action name is a literal that matches the class annotation, so both must
                    // change together.
                    put("action", "user.account.aliEasyLogin")
                    put("clientId", DeviceUtils2.getClientId(Utils.getApp()))

                }
        )
    }
}
