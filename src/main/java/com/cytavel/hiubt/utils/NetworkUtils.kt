package com.cytavel.hiubt.utils

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface

/** Network state as the tracking layer reports it. */
object NetworkUtils {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = getNetworkType(context) != "disconnect"

    /** "wifi", "mobile", or "disconnect" when there is no connected network. */
    @JvmStatic
    fun getNetworkType(context: Context?): String {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        val info = manager?.activeNetworkInfo
        if (info == null || !info.isConnected) return "disconnect"
        return if (info.type == ConnectivityManager.TYPE_WIFI) "wifi" else "mobile"
    }

    /** The device's first non-loopback IPv4 address, or "" when it has none. */
    @JvmStatic
    fun getIp(): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
