package com.cytavel.paycommon.util

import android.content.Context
import android.content.pm.PackageManager

object AppInstallUtil {

    /**
     * 指定包名的 app 是否已安装
     */
    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String): Boolean {
        if (context == null || packageName.isEmpty()) {
            return false
        }
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
