/*
 * Reads app identity values: the channel name with environment suffixes stripped, and the
 * installed version name. It also compares the base value stored in PatchPrefs with the current
 * channel name.
 */
package com.cytavel.hotfix.digest

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object AppInfo2 {

    fun getChannelName(context: Context): String {
        var channel: String? = com.cytavel.networking.util.ChannelUtil.getChannel(context)
        // Each replace removes every occurrence. For example, "xiaomi_vuat" passes the first three
        // replaces unchanged and becomes "xiaomi"; a null channel gives "".
        channel = channel?.replace("_dev", "")
        channel = channel?.replace("_uat", "")
        channel = channel?.replace("_fat", "")
        channel = channel?.replace("_vuat", "")
        return channel ?: ""
    }

    /**
     * Returns "unknown" when the package lookup fails.
     */
    fun getVersionName(app: Context): String {
        var info: PackageInfo? = null
        try {
            info = app.packageManager.getPackageInfo(app.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return if (info != null) {
            info.versionName + ""
        } else "unknown"
    }

    /**
     * Compares against the channel name, which is what saveBaseVersion stores.
     */
    fun isBaseVersionChanged(context: Context): Boolean {
        return getBaseVersion(context) != getChannelName(context)
    }

    fun getBaseVersion(context: Context): String {
        return PatchPrefs.getBaseVer(context)
    }

    fun saveBaseVersion(context: Context) {
        PatchPrefs.saveBaseVer(context, getChannelName(context))
    }
}
