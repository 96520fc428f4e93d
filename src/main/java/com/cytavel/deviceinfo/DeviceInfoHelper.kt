package com.cytavel.deviceinfo

import android.content.Context
import com.cytavel.deviceinfo.util.DeviceInfoStore

/**
 * The device's user agent as the requests send it: the one kept in DeviceInfoStore, else the
 * platform's http.agent, which is then kept.
 */
class DeviceInfoHelper private constructor(private val context: Context) {

    fun getUserAgent(): String {
        val stored = DeviceInfoStore.getUserAgent(context)
        if (stored.isNotEmpty()) {
            return stored
        }
        val agent = System.getProperty("http.agent") ?: ""
        if (agent.isNotEmpty()) {
            DeviceInfoStore.saveUserAgent(context, agent)
        }
        return agent
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): DeviceInfoHelper =
            DeviceInfoHelper(context.applicationContext ?: context)
    }
}
