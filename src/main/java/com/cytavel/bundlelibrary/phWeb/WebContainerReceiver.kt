/*
 * Listens for socket notification broadcasts and, when one signals an H5 configuration change,
 * asks ConfigCenterManager to refresh the h5offline module. A broadcast counts only when its
 * action is the socket manager's TCP notify action, its notifyCode extra parses to 9000, and its
 * notifyBody extra is JSON whose noType is h5ConfChange. register and unregister attach this
 * instance to a given Context and detach it.
 */
package com.cytavel.bundlelibrary.phWeb

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.ReceiverUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger2
import org.json.JSONObject

class WebContainerReceiver : BaseReceiver() {
    companion object {
        private const val OFFLINE_CONFIG_KEY = "h5offline"
        private const val NOTIFY_CODE_CONF_CHANGE = 9000
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (null == intent) return
        when (intent.action) {
            "com.talrelia.cksocketkit.socketmanager.action_tcp_notify" -> {
                // A missing or non-numeric code becomes 0, which never matches
                // NOTIFY_CODE_CONF_CHANGE.
                val notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull() ?: 0
                val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
                Logger2.log("WebContainerReceiver", "----------> $notifyCode : $notifyBody")
                if (notifyCode == NOTIFY_CODE_CONF_CHANGE) {
                    // A body that fails to parse as JSON ends handling without an update.
                    val noticeMsg = runCatching { JSONObject(notifyBody) }.getOrNull() ?: return
                    val connType = noticeMsg.optString("noType")
                    // optString gives "" when noType is absent; a null context also skips the
                    // update, because ConfigCenterManager is built from it.
                    if ("h5ConfChange" == connType && context != null) {
                        val ccManager = ConfigCenterManager(context)
                        ccManager.updateModule(OFFLINE_CONFIG_KEY)
                    }
                }
            }
        }
    }

    fun register(context: Context) {
        Logger2.log("WebContainerReceiver", "register")
        ReceiverUtils.registerDefaultReceiver(context, this)
    }

    fun unregister(context: Context) {
        try {
            Logger2.log("WebContainerReceiver", "unRegister")
            // Errors such as unregistering an instance that is not registered are caught and
            // printed rather than thrown.
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
