package com.cytavel.deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.provider.Settings

/**
 * Device identifiers and the app's process state.
 */
object RichTextEntityDeserializer {

    /**
     * Apps can no longer read the IMEI; an empty string stands for "not available".
     */
    @JvmStatic
    fun getImei(context: Context): String = ""

    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Whether collecting the installed-app list is switched on (stored preference, off by default).
     */
    @JvmStatic
    fun isAnipEnabled(context: Context): Boolean =
        context.getSharedPreferences("device_info", Context.MODE_PRIVATE).getBoolean("anip_enabled", false)

    @JvmStatic
    fun isAppOnForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val processes = am.runningAppProcesses ?: return false
        return processes.any {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }

    @JvmStatic
    fun isAppInBackground(context: Context): Boolean = !isAppOnForeground(context)
}
