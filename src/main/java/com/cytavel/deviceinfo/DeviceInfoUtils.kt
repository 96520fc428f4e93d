package com.cytavel.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager

/**
 * Device facts read from the system services.
 */
object DeviceInfoUtils {

    /** The Wi-Fi MAC address the system reports ("02:00:00:00:00:00" where it hides it), or "". */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getMac(context: Context): String {
        return try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wifiManager?.connectionInfo?.macAddress ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }
}
