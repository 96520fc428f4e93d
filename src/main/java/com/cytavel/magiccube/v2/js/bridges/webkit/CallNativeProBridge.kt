/*
 * Handles "callNativePro" by reading the nested "params" object, posting work through the proto,
 * and passing those params as a map to the data listener with a callback. The callback's success,
 * failure and event paths map onto callSuccess, callError and callMethod, so the script hears back
 * only when the listener calls them.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.magiccube.v2.js.json.JsonConverter
import org.json.JSONObject

class CallNativeProBridge: WkBridge {
    companion object {
        const val NAME = "callNativePro"
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    override fun handle(proto: BridgeProto) {
        val params = proto.getParams()?.optJSONObject("params")
        // A missing or non-object "params" value gets error -1 at once, and the listener is never
        // reached.
        if (params == null) {
            Logger2.e("params 不能为空")
            proto.callError(-1, "params null", null)
            return
        }

        Logger2.e("callNativePro >> $params")
        proto.post(Runnable {
            dispatchCallNativePro(proto, params)
        })
    }

    private fun dispatchCallNativePro(proto: BridgeProto, params: JSONObject) = StringUtils2.runSafely {
        val dataListener = proto.getConfig()?.loader?.dataListener
        // Without a listener, or with one of another type, the call ends with neither a success
        // nor an error reply.
        if (dataListener == null) {
            return@runSafely
        }
        // Only adapter listeners receive callNativePro calls
        if (dataListener !is NativeCallListener.NativeCallListenerAdapter) {
            return@runSafely
        }
        dataListener.onCallNativePro(JsonConverter.parseMap(params) ?: emptyMap(), object: NativeCallback {
            override fun onSuccess(data: Map<String, Any?>?) {
                proto.callSuccess(JsonConverter.toJsonObject(data))
            }

            override fun onFailure(i: Int, msg: String, data: Map<String, Any?>?) {
                proto.callError(i, msg, JsonConverter.toJsonObject(data))
            }

            override fun onEvent(methodName: String, data: Map<String, Any?>?) {
                proto.callMethod(methodName, JsonConverter.toJsonObject(data))
            }
        })
    }
}
