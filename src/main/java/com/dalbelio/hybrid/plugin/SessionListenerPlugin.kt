/*
 * Logs each session-to-native, page-close, close-webview and page-back event. It acts only on the
 * session-to-native event, by passing the page's params to ActivityResultManager; the other three
 * actions are registered but only logged. It never consumes an event.
 */
package com.dalbelio.hybrid.plugin

import android.util.Log
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.dalbelio.hybrid.mananger.ActivityResultManager

class SessionListenerPlugin : H5SimplePlugin() {
    companion object {
        val ACTIONS = arrayOf(
            H5Plugin.CommonEvents.H5_AL_SESSION_TO_NATIVE,
            "h5PageClose",
            "closeWebview",
            "h5PageBack",
        )
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        for (action in ACTIONS) {
            filter.addAction(action)
        }
    }

    override fun interceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        // Null when the page or its params are missing; it is passed to ActivityResultManager as
        // is.
        val jsonObject = event.h5page?.params
        // The size is logged as -1 when there are no params.
        Log.d(
            "SessionListenerPlugin",
            "event name : ${event.action} params : ${event.h5page?.params?.size() ?: -1}"
        )
        if (H5Plugin.CommonEvents.H5_AL_SESSION_TO_NATIVE == event.action) {
            ActivityResultManager.interceptEvent(jsonObject)
        }
        // Returning false lets other plugins handle the same event.
        return false
    }

    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }
}
