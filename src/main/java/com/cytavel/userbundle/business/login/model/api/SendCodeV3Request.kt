package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.userbundle.utils.AppHolder

/**
 * Request for "user.account.sendCodeV3". cityCode and adCode come from LocationManager when the
 * request is built, so they can be null or stale.
 */
@ActionValue("user.account.sendCodeV3")
class SendCodeV3Request(
    var mobile: String? = "",
    /**
     * 图形验证码
     */
    var captcha: String? = "",
    var source: Int = 0
) : BaseRequest2() {

    /**
     * 登录所在城市cityCode
     */
    var cityCode: String? = LocationManager.getInstance()
        .getCityCode2()

    /**
     * 登录所在城市adCode
     */
    var adCode: String? = LocationManager.getInstance()
        .getAdCode2()

    var clientId: String? = null

    /**
     * clientId is filled at construction. AppHolder's application is used if it has been
     * initialized, otherwise Utils.getApp() supplies the context.
     */
    init {
        clientId = if (AppHolder.isInitialized()) {
            DeviceUtils2.getDeviceId(AppHolder.requireApplication())
        } else {
            DeviceUtils2.getDeviceId(Utils.getApp())
        }
    }
}
