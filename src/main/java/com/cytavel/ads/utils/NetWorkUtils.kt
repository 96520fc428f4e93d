package com.cytavel.ads.utils

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

object NetWorkUtils {

    /**
     * The first non-loopback IPv4 address of the device, or null.
     */
    fun getIPAddress(context: Context?): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
    } catch (e: Exception) {
        null
    }
}
