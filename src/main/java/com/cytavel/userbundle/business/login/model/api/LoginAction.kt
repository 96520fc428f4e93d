/*
 * Login request that fills most fields at construction from global state: location codes,
 * coordinates and city, APK signature, stored extend value, login guid and client id. Initializers
 * and the init block run in declaration order. As a data class, equality uses only mobile, code
 * and appChannel, and copy() reruns every initializer, so a copy re-reads location and device
 * state instead of keeping the original's values.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.apm.matrix.crash.APMFakeUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.state.ExtendValueStore
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.AppHolder

data class LoginAction(

    val mobile: String? = null,

    var code: String? = null,

    var appChannel: String? = null,

    ) : BaseRequest2() {

    var ssid: String? = ""

    var cityCode: String? = LocationManager.getInstance().cityCode2

    var adCode: String? = LocationManager.getInstance().adCode2

    var apkSignHash: String? =
        APMFakeUtils.getApkSignature(AppContextHolder.getApplication())

    var extendValue: String? = ExtendValueStore.getExtendValue()

    var loginGuid: String? = UserLoginUbt.getLoginGuid()


    /**
     * No initializer here, so the init block must assign both, as strings of the current latLng
     * doubles.
     */
    var longitude: String?

    var latitude: String?

    var clientId: String? = null

    init {
        val latLng = LocationManager.getInstance().latLng
        longitude = latLng.longitude.toString()
        latitude = latLng.latitude.toString()
        // clientId comes from the application held by AppHolder when it is ready; otherwise a
        // tracking event is sent first and the id is taken from Utils.getApp().
        clientId = if (AppHolder.isInitialized()) {
            DeviceUtils2.getClientId(AppHolder.requireApplication())
        } else {
            ubtLoginClientId()
            DeviceUtils2.getClientId(Utils.getApp())
        }
    }

    /**
     * Set after the init block because it follows it in the class body.
     */
    var city: String? = LocationManager.getInstance().city

    /**
     * Sends one tracking event carrying the inherited action value and the client id from
     * Utils.getApp(); it returns nothing.
     */
    private fun ubtLoginClientId() {
        UbtTracker.getInstance()
            .track((UbtEvent("apmError_login_client_id", "platform")).apply {
                put("action", action)
                put("clientId", DeviceUtils2.getClientId(Utils.getApp()))

            })
    }
}
