/*
 * Sends an attribution point through UbtReporter, attaching the device model, default WebView user
 * agent, cached OAID, Android ID and IMEI, plus the user GUID only when one is given.
 * MARKET_ACTIVATE and MARKET_REGISTER are the point IDs defined here.
 */
package com.cytavel.advertbundle.ubt

import android.webkit.WebSettings

import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.deviceinfo.OaidManager

object AttributionEventHelper {

    /**
     * 安装打点
     */
    @JvmField
    val MARKET_ACTIVATE = "market_activate"

    /**
     * 注册打点
     */
    @JvmField
    val MARKET_REGISTER = "market_register"


    @JvmStatic
    fun addAttributionEvent(pointId: String, userGuid: String? = null) {
        val context = AdvertSdk.application
        val params = hashMapOf<String, String>()
        params["model"] = DeviceUtils.getModel()
        params["ua"] = WebSettings.getDefaultUserAgent(context)
        // A missing cached OAID is sent as an empty string rather than left out.
        params["oaid"] = OaidManager.cachedResult.oaid ?: ""
        params["androidid"] = DeviceUtils.getAndroidID(context)
        params["imei"] = DeviceUtils.getImei(context)
        if (userGuid != null) {
            params["userGuid"] = userGuid
        }
        UbtReporter.reportPoint(pointId, params)
    }
}
