/*
 * Reads the app's version name from PackageManager and strips the _dev, _uat, _vuat and _fat
 * suffixes, e.g. 1.2.0_uat becomes 1.2.0. An empty name is returned unchanged.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.text.TextUtils

internal object VersionUtils {
    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName.let {
            if (TextUtils.isEmpty(it).not()) {
                it.replace("_dev", "")
                    .replace("_uat", "")
                    .replace("_vuat", "")
                    .replace("_fat", "")
            } else it
        }
    }
}
