package com.cytavel.networking.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The install channel, from the application's manifest meta-data ("CHANNEL", else
 * "UMENG_CHANNEL"); null when neither is there.
 */
object ChannelUtil {

    @JvmStatic
    fun getChannel(context: Context): String? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val meta = info.metaData ?: return null
            (meta.get("CHANNEL") ?: meta.get("UMENG_CHANNEL"))?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
