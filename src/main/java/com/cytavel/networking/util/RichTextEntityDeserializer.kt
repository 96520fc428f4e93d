package com.cytavel.networking.util

import android.content.Context
import android.net.ConnectivityManager

/** The kind of network the device is on, as a name for tracking. */
object RichTextEntityDeserializer {
    /** "WIFI", the mobile subtype name (e.g. "LTE"), or "NONE" when offline. */
    @JvmStatic
    fun getNetWorkTypeString(context: Context?): String {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "NONE"
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return "NONE"
        return if (info.type == ConnectivityManager.TYPE_WIFI) "WIFI" else info.subtypeName.ifEmpty { info.typeName }
    }
}
