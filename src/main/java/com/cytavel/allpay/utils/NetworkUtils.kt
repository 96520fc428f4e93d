package com.cytavel.allpay.utils

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

object NetworkUtils {

    /**
     * 本机当前网络的 IPv4 地址（非回环），取不到时为空串
     */
    @JvmStatic
    fun getClientIp(context: Context?): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
            for (networkInterface in interfaces) {
                if (!networkInterface.isUp || networkInterface.isLoopback) {
                    continue
                }
                for (address in networkInterface.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            PayLogger.warn("getClientIp error ${e.message}")
        }
        return ""
    }
}
