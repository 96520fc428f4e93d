package com.cytavel.mapbundle

import android.content.Context
import com.amap.api.location.AMapLocation

/**
 * One-shot location for map screens: a single fix through [LocationManager], handed to the
 * callback on success and null on failure (no permission, no fix).
 */
object AMapLocationManager {

    /** Whether the device's location service (GPS or network provider) is switched on. */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? android.location.LocationManager
            ?: return false
        return lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ||
            lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
    }

    @JvmStatic
    fun requestLocation(context: Context, callback: (AMapLocation?) -> Unit) {
        LocationManager.getInstance().getOnceLocation(context, object : LocationCallback {
            override fun onLocationSuccess(location: AMapLocation?) {
                callback(location)
            }

            override fun onLocationFail(code: Int, errorInfo: String?) {
                callback(null)
            }
        })
    }
}
