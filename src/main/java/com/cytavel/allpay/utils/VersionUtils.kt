package com.cytavel.allpay.utils

import android.content.Context

object VersionUtils {

    /**
     * app 的 versionName，取不到时为 null
     */
    @JvmStatic
    fun getVersionName(context: Context?): String? {
        if (context == null) {
            return null
        }
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getVersion(context: Context?): String? = getVersionName(context)
}
