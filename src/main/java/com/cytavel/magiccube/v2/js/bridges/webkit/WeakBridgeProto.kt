/*
 * Carries one script call to a bridge: its function name, named params, positional arrayParams and
 * the callback object. It holds the owning BridgeBase only weakly. Once that bridge has been
 * collected, lookups give null or empty values and posts do nothing. Results go back by posting
 * onto the callback's event queue. There each task checks that the JS side is not released, builds
 * the argument array and asks the bridge to call the named method on the callback.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptArrayImpl
import com.cytavel.magiccube.v2.js.bridge.ScriptObject
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.node.VNode
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

class WeakBridgeProto(
    private val funcName: String,
    private val params: JSONObject?,
    private val callback: ScriptObject?,
    baseCardWKBridge: BridgeBase,
    private val arrayParams: JSONArray?,
    private val extra: JSArgs?
) : BridgeProto {

    /**
     * This reference does not keep the bridge alive, so every use must handle the null left after
     * the bridge is collected.
     */
    private val bridgeRef = WeakReference(baseCardWKBridge)

    override fun getContext(): Context? = bridgeRef.get()?.getContext()

    override fun getActivity(): Activity? = getContext()?.let { ActivityUtils.findActivity(it) }
    override fun getConfig(): MagicCubeConfig? = bridgeRef.get()?.getConfig()
    override fun getNode(nodeId: String): VNode? = bridgeRef.get()?.findNode(nodeId)
    override fun post(runnable: Runnable) {
        bridgeRef.get()?.postRunnable(runnable)
    }

    override fun isReleased(): Boolean {
        // True both when the bridge has been collected and when it reports no active session.
        return !(bridgeRef.get()?.hasActiveSession() == true)
    }


    /**
     * Positional reads follow org.json opt rules: a missing index gives empty string, 0, false or
     * null, and only a null arrayParams gives null.
     */
    override fun getString(index: Int): String? {
        return arrayParams?.optString(index)
    }

    override fun getIntArg(index: Int): Int? {
        return arrayParams?.optInt(index)
    }

    override fun getBoolArg(index: Int): Boolean? {
        return arrayParams?.optBoolean(index)
    }

    override fun getObjectArg(index: Int): JSONObject? {
        return arrayParams?.optJSONObject(index)
    }

    override fun getStringArg(key: String): String? {
        // If the bridge has been collected, this gives empty string instead of null.
        return bridgeRef.get()?.getString(key) ?: ""
    }

    /**
     * Same fallback as getStringArg, but it reads the bridge's getRawString.
     */
    override fun getStringOrEmpty(key: String): String {
        return bridgeRef.get()?.getRawString(key) ?: ""
    }

    /**
     * A missing key gives the org.json default (empty string, false or 0), so callers see null
     * only when params itself is null.
     */
    override fun getStringParam(key: String): String? {
        return params?.optString(key)
    }

    override fun getBoolParam(key: String): Boolean? {
        return params?.optBoolean(key)
    }

    override fun getIntParam(key: String): Int? {
        return params?.optInt(key)
    }

    override fun getParams(): JSONObject? = params

    override fun hasFunc(name: String): Boolean {
        // Without a callback object, no function counts as present.
        return callback?.hasFunction(name) ?: false
    }

    override fun callSuccess(data: JSONObject?) {
        // Without a callback, the result is only logged and then dropped.
        val callback = callback ?: run {
            Logger2.warn("$funcName() 没有接收 success 回调的有效参数!")
            return
        }

        callback.postToEventQueue {
            val jsCtx = callback.getJsContext()
            // The context may be released before this queued task runs, and then the result is
            // dropped silently.
            if (jsCtx.isReleased()) return@postToEventQueue

            val retData = ScriptObjectImpl(jsCtx)
            // Success always carries code 0 and msg "success"; for example, data {"a":1} reaches
            // script as success({code:0, msg:"success", data:{a:1}}).
            retData.setInt("code", 0)
            retData.setString("msg", "success")
            if (data != null) {
                retData.setObject("data", ScriptObjectImpl(jsCtx, data))
            }
            val array: ScriptArrayImpl =
                ScriptArrayImpl(jsCtx).pushObject(retData)
            // If the bridge was collected while the task waited, nothing is called.
            bridgeRef.get()?.callJsMethod(callback, "success", array)
        }
    }

    override fun callError(code: Int, msg: String, data: JSONObject?) {
        val callback = callback ?: run {
            Logger2.warn("$funcName() 没有接收 error 回调的有效参数!")
            return
        }

        callback.postToEventQueue {
            val jsCtx = callback.getJsContext()
            if (jsCtx.isReleased()) return@postToEventQueue

            val retData = ScriptObjectImpl(jsCtx)
            // Same envelope as success, but with the caller's code and msg, and it is sent to the
            // callback's "error" method.
            retData.setInt("code", code)
            retData.setString("msg", msg)
            if (data != null) {
                retData.setObject("data", ScriptObjectImpl(jsCtx, data))
            }
            val array: ScriptArrayImpl = ScriptArrayImpl(jsCtx).pushObject(retData)
            bridgeRef.get()?.callJsMethod(callback, "error", array)
        }
    }

    override fun callMethod(methodName: String, data: JSONObject?) {
        val callback = callback ?: run {
            Logger2.warn("$funcName() 没有接收 $methodName 回调的有效参数!")
            return
        }

        callback.postToEventQueue {
            // This checks the callback itself rather than its JS context, unlike the success and
            // error paths.
            if (callback.isReleased()) return@postToEventQueue

            val bridge = bridgeRef.get()
            // Null data calls the method with no argument array; otherwise data is passed as the
            // only argument, without a code or msg envelope.
            if (data == null) {
                bridge?.callJsMethod(callback, methodName, null)
            } else {
                val jsCtx = callback.getJsContext()
                val array: ScriptArrayImpl = ScriptArrayImpl(jsCtx).pushObject(ScriptObjectImpl(jsCtx, data))
                bridge?.callJsMethod(callback, methodName, array)
            }
        }
    }
}
