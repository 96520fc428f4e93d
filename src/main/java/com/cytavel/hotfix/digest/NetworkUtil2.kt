/*
 * Asks ConnectivityManager whether an active network exists and whether it is metered.
 */
package com.cytavel.hotfix.digest

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtil2 {
    private fun getConnectivityManager(context: Context): ConnectivityManager {
            return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private fun getActiveNetworkInfo2(context: Context): NetworkInfo? {
        return getConnectivityManager(context).activeNetworkInfo
    }

    /**
     * True whenever an active network exists, whether or not it is connected yet.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val info: NetworkInfo? = getActiveNetworkInfo2(context)
        return info != null
    }

    /**
     * False when there is no active network at all.
     */
    fun isMetered(context: Context): Boolean {
        return isNetworkAvailable(context) && getConnectivityManager(context).isActiveNetworkMetered
    }
}
