package com.cytavel.mapbundle

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager as SystemLocationManager

/** Whether the device can give a location fix now: location permission granted and location on. */
object LocationStateHelper {

    @JvmStatic
    fun isLocationAvailable(context: Context): Boolean {
        val granted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? SystemLocationManager ?: return false
        return granted && manager.isLocationEnabled
    }
}
