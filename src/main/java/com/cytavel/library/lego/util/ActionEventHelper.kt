/*
 * Reads url, data and moduleKey values out of an action event's data map, and turns native-call
 * requests into dispatcher calls. The toClickListener overloads wrap a dispatcher as a click
 * listener that routes each native call through dispatchCallNative. The adapter variant also
 * bridges the dispatcher's Notifier callbacks back to the caller's NativeCallback.
 */
package com.cytavel.library.lego.util

import com.cytavel.library.lego.protocol.ActionDispatcher
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.DefaultActionDispatcher
import com.cytavel.library.lego.protocol.Notifier
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.NativeCallback

const val DOMAIN = "app-domain.example"
const val CALL_NATIVE_METHOD: String = "legoCallNative"
const val URL_KEY = "url"
const val DATA_KEY = "data"
const val MODULE_KEY = "moduleKey"

/**
 * Never returns null: a missing event, map or key, or a non-String value, all give "".
 */
internal fun getUrl(event: ActionEvent?): String {
    if (event == null) {
        return ""
    }
    return event.data?.get(URL_KEY) as? String ?: ""
}

/**
 * A null event gives "", while a missing map or key gives null; the value is returned without a
 * type check.
 */
internal fun getPayload(event: ActionEvent?): Any? {
    if (event == null) {
        return ""
    }
    return event.data?.get(DATA_KEY)
}

internal fun getModuleKey(event: ActionEvent?): String {
    if (event == null) {
        return ""
    }
    return event.data?.get(MODULE_KEY) as? String ?: ""
}

internal fun urlContains(event: ActionEvent?, path: String): Boolean {
    val url = getUrl(event)
    if (url.isBlank()) return false
    return url.contains(path, true)
}

/**
 * Exact, case-sensitive match on the action name; a null event gives false.
 */
internal fun isCallNative(event: ActionEvent?): Boolean {
    return CALL_NATIVE_METHOD == event?.action
}

internal fun toClickListener(event: ActionDispatcher): NativeCallListener {
    return object : NativeCallListener {
        override fun onCallNative(params: Map<String, Any?>) {
            dispatchCallNative(params, event)
        }
    }
}

internal fun toClickListener(event: DefaultActionDispatcher): NativeCallListener.NativeCallListenerAdapter {
    return object : NativeCallListener.NativeCallListenerAdapter() {
        override fun onCallNative(params: Map<String, Any?>) {
            super.onCallNative(params)
            dispatchCallNative(params, event)
        }

        /**
         * Relays the dispatcher's notifier to the native callback: notifyParams goes to onSuccess,
         * notifyError to onFailure, and notifyCall to onEvent.
         */
        override fun onCallNativePro(params: Map<String, Any?>, notifier: NativeCallback) {
            super.onCallNativePro(params, notifier)
            event.dispatchWithNotifier(params, object : Notifier() {

                override fun notifyParams(map: Map<String, Any?>?) {
                    notifier.onSuccess(map)
                }

                override fun notifyError(code: Int, msg: String, any: Map<String, Any?>?) {
                    notifier.onFailure(code, msg, any)
                }

                override fun notifyCall(methodName: String, map: Map<String, Any?>?) {
                    notifier.onEvent(methodName, map)
                }
            })
        }
    }
}

internal fun dispatchCallNative(params: Map<String, Any?>, event: ActionDispatcher) {
    val method = params["method"]?.toString() ?: ""
    if (CALL_NATIVE_METHOD.equals(method, ignoreCase = true)) {
        val path = params["path"] as? String
        if (!path.isNullOrBlank()) {
            event.dispatchMap("$method://$path", params)
        }
    } else {
        // Copies params into a new HashMap, so the dispatcher receives its own map.
        event.dispatch(method, java.util.HashMap<String, Any>(params as Map<String, Any>))
    }
}
