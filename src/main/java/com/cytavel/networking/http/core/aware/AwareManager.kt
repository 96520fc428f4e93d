package com.cytavel.networking.http.core.aware

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.cytavel.networking.util.NetworkUtils

/**
 * Keeps track of whether the device is online, refreshed on each connectivity change.
 */
object AwareManager {
    @Volatile
    var isNetworkAvailable: Boolean = true
        private set

    private var registered = false

    @JvmStatic
    fun init(context: Context) {
        isNetworkAvailable = NetworkUtils.isNetworkAvailable(context)
        if (registered) return
        registered = true
        @Suppress("DEPRECATION")
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                isNetworkAvailable = NetworkUtils.isNetworkAvailable(c)
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
