package com.cytavel.mapbundle

import android.content.Context
import com.amap.api.location.AMapLocation

/** The map detail screens' name for [AMapLocationManager]'s one-shot location. */
object LocationHelper {

    @JvmStatic
    fun isLocationServiceEnabled(context: Context): Boolean = AMapLocationManager.isLocationEnabled(context)

    @JvmStatic
    fun requestLocation(context: Context, callback: (AMapLocation?) -> Unit) =
        AMapLocationManager.requestLocation(context, callback)

    @JvmStatic
    fun getLocation(context: Context, callback: (AMapLocation?) -> Unit) =
        AMapLocationManager.requestLocation(context, callback)
}
