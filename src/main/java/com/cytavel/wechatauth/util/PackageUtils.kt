package com.cytavel.wechatauth.util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {

    /**
     * 指定包名的 app 是否已安装
     */
    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String): Boolean {
        if (context == null) {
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
