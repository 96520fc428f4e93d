/*
 * Handles getLocation by returning the latitude and longitude cached in the LocationManager
 * singleton. When no position is cached, it falls back to a one-time location request. A position
 * of exactly 0.0/0.0 counts as "no position". In that case the answer comes from a
 * LocationCallback, which fills the shared result object and calls the callback on success or on
 * failure. Exceptions thrown while reading the cache or starting the request produce a generic
 * failure.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.mapbundle.LocationCallback
import com.cytavel.mapbundle.LocationManager

class BiFrostLocationAPI : BaseBiFrostPlugin() {

    companion object {
        /**
         * api key
         */
        const val LOCATION_API_KEY = "getLocation"
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // The check below uses Double.compare, so only +0.0 counts as zero. A -0.0 coordinate
            // counts as cached because compare(-0.0, 0.0) is -1.
            val latitude = LocationManager.getInstance().latLng.latitude
            val longitude = LocationManager.getInstance().latLng.longitude
            val result = JSONObject()
            // 没有缓存的位置时，重新定位一次
            if (java.lang.Double.compare(latitude, 0.0) == 0 && java.lang.Double.compare(
                    longitude,
                    0.0
                ) == 0
            ) {
                // The callback object holds on to result and callback, so in this branch the reply
                // is sent from inside LocationCallback and not directly by doAction.
                LocationManager.getInstance()
                    .getOnceLocation(context, object : LocationCallback {
                        override fun onLocationSuccess(aMapLocation: AMapLocation?) {
                            result["success"] = true
                            result["message"] = "定位成功"
                            // aMapLocation is nullable, so a null location still reports success,
                            // with null coordinates.
                            result["latitude"] = aMapLocation?.latitude
                            result["longitude"] = aMapLocation?.longitude
                            callback.invoke(result)
                        }

                        override fun onLocationFail(errorCode: Int, msg: String?) {
                            result["success"] = false
                            // The provider's message is passed through, and errorCode is not
                            // included in the result.
                            result["message"] = msg
                            callback.invoke(result)
                        }

                    })
            } else {
                // A cached position such as 31.2, 121.4 is returned directly, without a new
                // request.
                result["success"] = true
                result["message"] = "定位成功"
                result["latitude"] = latitude
                result["longitude"] = longitude
                callback.invoke(result)
            }
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["message"] = "定位失败"
            callback.invoke(result)
        }

    }
}
