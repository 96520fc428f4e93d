/*
 * Reads the installed app's version name and compares it against a dotted minimum, segment by
 * segment, as integers. getVersionName strips build-environment suffixes, so 4.6.2_dev compares as
 * 4.6.2. isVersionAtLeast returns false on null input and on any lookup or parse failure.
 */
package com.rentatix.sinan.util

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

internal object AppVersionUtil {

    /**
     * 返回版本名称
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(context: Context): String {
        var versionName = context.packageManager.getPackageInfo(
            context.packageName, 0
        ).versionName

        // 去掉版本名中的一些后缀
        if (!TextUtils.isEmpty(versionName)) {
            // replace removes each suffix wherever it appears, not only at the end.
            versionName = versionName.replace("_dev", "")
            versionName = versionName.replace("_uat", "")
            versionName = versionName.replace("_vuat", "")
            versionName = versionName.replace("_fat", "")
            versionName = versionName.replace("_pre", "")
        }
        return versionName
    }

    /**
     * 判断当前应用版本号是否不低于指定版本号
     */
    fun isVersionAtLeast(context: Context?, version: String?): Boolean {
        if (context == null || version == null) {
            return false
        }
        try {
            val getVersions = AppVersionUtil.getVersionName(context).split(".")
            val versions = version.split(".")
            // The first shared segment that differs decides the result. For example, 4.10.0
            // against 4.9.5 is true at the second segment, because 10 > 9 numerically.
            getVersions.forEachIndexed { index, s ->
                if (versions.size > index) {
                    if (s.toInt() < versions[index].toInt()) {
                        return false
                    } else if (s.toInt() != versions[index].toInt()) {
                        return true
                    }
                }
            }
            // All shared segments are equal; a shorter installed name passes only if the remaining
            // required segments are zero, e.g. 4.6 vs 4.6.2 is false.
            if (versions.drop(getVersions.size).any { it.toInt() > 0 }) {
                return false
            }
            return true //或者元素更多了，例如 getVeions = 4.6.2.2 versions = 4.6.2
        } catch (e: Exception) {
            // Non-numeric segments, such as a suffix not stripped above, make toInt throw and end
            // up here as false.
            return false
        }
    }
}
