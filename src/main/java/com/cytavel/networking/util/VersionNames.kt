package com.cytavel.networking.util

import android.content.Context

/**
 * The app's version name cut to its first three dot-separated parts ("6.12.0.3" gives "6.12.0"),
 * the form the gateway expects in "version".
 */
fun getSplitBarVersionName(context: Context): String {
    val versionName = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
    return versionName.split("-")[0].split(".").take(3).joinToString(".")
}
