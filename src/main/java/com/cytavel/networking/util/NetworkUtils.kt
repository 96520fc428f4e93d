package com.cytavel.networking.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /** True when the device has a connected network. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
