package com.cytavel.deviceinfo

import android.content.Context
import android.os.Build

/**
 * The device's OS version and this app's version name, read once (magiccube's local "osv" and
 * "version" values; only the card engine names this class).
 */
class DeviceInfo private constructor(context: Context?) {

    val osVersion: String = Build.VERSION.RELEASE.orEmpty()

    val appVersion: String = context?.let {
        try {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }.orEmpty()

    companion object {
        @Volatile
        private var instance: DeviceInfo? = null

        @JvmStatic
        fun getInstance(context: Context?): DeviceInfo =
            instance ?: synchronized(this) {
                instance ?: DeviceInfo(context?.applicationContext ?: context).also {
                    // Kept only once a context could answer the app version.
                    if (context != null) instance = it
                }
            }
    }
}
