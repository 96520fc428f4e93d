package com.cytavel.magiccube.v2.js.bridges.model

import com.cytavel.magiccube.v2.js.json.JsonConverter
import com.cytavel.networking.http.core.HiResponse
import org.json.JSONObject

/**
 * The argument of the card's setState(...): whether the card's data set changed (then the state
 * replaces the card data and the card is drawn again), and, when the state comes from a request
 * the card's JS made itself, that request and its answer (onNativeRequestEnd), passed on to the
 * caller's listener as a response.
 */
class SetStateFuncArgs {
    var datasetChanged: Boolean = false
    var onNativeRequestEnd: NativeRequestEnd? = null

    class NativeRequestEnd {
        /** module, action and params of the request. */
        var request: Map<String, Any?>? = null
        var response: HiResponse<Any>? = null
        var hasSuccess: Boolean = false
    }

    companion object {
        @JvmStatic
        fun fromJSONObject(json: JSONObject): SetStateFuncArgs {
            val args = SetStateFuncArgs()
            args.datasetChanged = json.optBoolean("datasetChanged", false)
            val end = json.optJSONObject("onNativeRequestEnd") ?: return args
            args.onNativeRequestEnd = NativeRequestEnd().apply {
                request = end.optJSONObject("request")?.let { JsonConverter.parseMap(it) }
                hasSuccess = end.optBoolean("hasSuccess", false)
                response = end.optJSONObject("response")?.let { res ->
                    HiResponse<Any>().apply {
                        code = res.optInt("code")
                        msg = res.optString("msg")
                        data = res.optJSONObject("data")?.let { JsonConverter.parseMap(it) } ?: res.opt("data")
                    }
                }
            }
            return args
        }
    }
}
