package com.cytavel.deviceinfo

import android.content.Context
import android.content.pm.PackageManager
import android.webkit.WebSettings
import com.cytavel.deviceinfo.util.DeviceInfoStore

/**
 * The app's own version and the user agent of the system web view, read once per process.
 */
class TextClickLinkDeserializer private constructor(private val context: Context) {

    fun getVersionName(): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    fun getPackageName(): String = context.packageName

    /**
     * The stored user agent, else the web view's default one (stored for next time).
     */
    val userAgent: String
        get() {
            val stored = DeviceInfoStore.getUserAgent(context)
            if (stored.isNotEmpty()) return stored
            val ua = try {
                WebSettings.getDefaultUserAgent(context)
            } catch (e: Throwable) {
                System.getProperty("http.agent") ?: ""
            }
            if (ua.isNotEmpty()) DeviceInfoStore.saveUserAgent(context, ua)
            return ua
        }

    companion object {
        @Volatile
        private var instance: TextClickLinkDeserializer? = null

        @JvmStatic
        fun getInstance(context: Context): TextClickLinkDeserializer =
            instance ?: synchronized(this) {
                instance ?: TextClickLinkDeserializer(context.applicationContext ?: context).also { instance = it }
            }
    }
}
