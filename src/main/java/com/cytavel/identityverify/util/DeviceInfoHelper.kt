/*
 * Collects device details for the verification page: manufacturer, a model name without
 * whitespace, screen size and density from display metrics, and a Wi-Fi MAC address. The MAC
 * lookup runs only up to Android 9. It walks through fallback sources, treating a fixed
 * placeholder address as not found.
 */
package com.cytavel.identityverify.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import com.cytavel.deviceinfo.DeviceInfoUtils.getMac
import com.cytavel.startup.AppContextHolder
import java.io.File
import java.io.InputStream

object DeviceInfoHelper {

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getModel(): String {
        // Trims leading and trailing spaces and control characters, then removes all whitespace,
        // so " Pixel 3 XL" becomes "Pixel3XL".
        return Build.MODEL?.trim { it <= ' ' }?.replace("\\s*".toRegex(), "") ?: ""
    }

    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        val point = Point()
        point.x = metrics.widthPixels
        point.y = metrics.heightPixels
        return point
    }

    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * Android 9.0及以下版本获取WifiMac地址
     */
    fun getMacAddressCompat(context: Context): String {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) getMacAddress(context) else ""
    }

    /**
     * Tries three sources in order and moves on only while the result equals the placeholder; if
     * all three return it, an empty string is returned.
     */
    fun getMacAddress(context: Context): String {
        var mac = getMacFromContext(context)
        if (NULL == mac) {
            mac = getMacFromApp()
            if (NULL == mac) {
                mac = readWlanMac()
                if (NULL == mac) {
                    mac = ""
                }
            }
        }
        return mac
    }

    private fun getMacFromContext(context: Context): String {
        return getMac(context)
    }

    private fun getMacFromApp(): String {
        return getMac(AppContextHolder.getApplication())
    }

    // Placeholder MAC reported when the real address is not available
    private val NULL: String
        get() = "02:00:00:00:00:00"

    /**
     * Reads the wlan0 address from sysfs, and any exception, such as a missing file or denied
     * access, yields the placeholder.
     */
    private fun readWlanMac(): String {
        return try {
            readStream(File("/sys/class/net/wlan0/address").inputStream())
        } catch (e: Exception) {
            e.printStackTrace()
            NULL
        }
    }

    private fun readStream(stream: InputStream?): String {
        stream ?: return NULL
        // use closes the stream even when reading throws, and trimming removes the trailing
        // newline.
        stream.use { return it.bufferedReader().readText().trim() }
    }

}
