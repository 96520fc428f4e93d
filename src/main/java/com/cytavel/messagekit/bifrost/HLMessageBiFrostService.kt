/*
 * Bridges message calls from a tiny app to the HLMessagePusher singleton. doAction turns the
 * fastjson params into an HLMessageBiFrostData through Gson, checks it, and picks a branch by
 * method name. "msg_receiveMessage" picks TCP, HTTP or both by channel and registers on the UI
 * thread, passing a MessageShower that reports shown messages back through callback.
 * "msg_unregisterReceiver" clears the pusher's listener, then either cancels one page or
 * unregisters the whole activity. Failures come back as errorMessage objects.
 */
package com.cytavel.messagekit.bifrost

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.messagekit.engine.model.HLMessageBiFrostData
import com.cytavel.messagekit.engine.model.HLMessageBiFrostParams
import com.cytavel.messagekit.listener.MessageShower
import com.cytavel.messagekit.view.HLMessagePusher

@BifrostService(name = "message/bifrost")
class HLMessageBiFrostService : BaseBiFrostPlugin() {

    /**
     * Channel codes matched against param.channel: "0" is TCP, "1" is HTTP, "2" is both.
     */
    private val RECEIVE_TYPE_TCP = "0"
    private val RECEIVE_TYPE_HTTP = "1"
    private val RECEIVE_TYPE_BOTH = "2"

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // The object is written to a JSON string and read back so that Gson can fill the typed
            // model; any parse exception reaches the catch below and becomes an error result.
            val paramters = JSONObject.toJSONString(params)
            val gson = Gson()
            val data = gson.fromJson(paramters, HLMessageBiFrostData::class.java)
            // A null model and a missing param both return errorCode -1 before any method is
            // matched.
            if (data == null) {
                callback.invoke(errorMessage(-1, "参数为空"))
                return
            }
            if (data.param == null) {
                callback.invoke(errorMessage(-1, "参数为空"))
                return
            }

            val method = data.method
            // method may be null; equals then gives false, so the call falls through to the
            // unsupported-method error.
            if (method.equals("msg_receiveMessage")) {
                // Both fields must be non-empty; either one empty rejects the call before any
                // UI-thread work.
                if (TextUtils.isEmpty(data.param?.pageUrl) or TextUtils.isEmpty(data.param?.url)) {
                    callback.invoke(errorMessage(-1, "pageUrl or url is empty!"))
                    return
                }

                // When doAction is called off the UI thread, this block runs later, outside the
                // surrounding try, so its exceptions do not reach the catch below.
                context.runOnUiThread {
                    val type = data.param?.channel
                    if (type == RECEIVE_TYPE_TCP) {
                        receiveTypeTcp(context, data.param!!, callback)
                    } else if (type == RECEIVE_TYPE_HTTP) {
                        receiveTypeHttp(context, data.param!!, callback)
                    } else if (type == RECEIVE_TYPE_BOTH) {
                        receiveTypeBoth(context, data.param!!, callback)
                    } else {
                        // Any other channel, for example null or "3", gets the unsupported error.
                        callback.invoke(errorMessage(-1, "暂不支持该功能"))
                    }
                }
            } else if (method.equals("msg_unregisterReceiver")) {
                // The listener is removed first; an empty pageUrl then unregisters the receiver
                // for the whole activity, while a given pageUrl cancels only that page.
                unRegisterListener()
                if (TextUtils.isEmpty(data.param?.pageUrl)) {
                    HLMessagePusher.getInstance().unregisterReceiver(context)
                } else {
                    HLMessagePusher.getInstance().cancel(data.param?.pageUrl)
                }
            } else {
                callback.invoke(errorMessage(-1, "暂不支持该功能"))
            }

        } catch (e: Exception) {
            callback.invoke(errorMessage(-1, "调用出错"))
        }
    }

    /**
     * type value:
     * 0:tcp
     * 1:http
     * 2:both
     */
    private fun receiveTypeTcp(
        context: Activity,
        data: HLMessageBiFrostParams,
        callback: (result: JSONObject) -> Unit
    ) {

        // url was checked non-empty in doAction, so let yields a MessageShower here rather than
        // null.
        HLMessagePusher.getInstance().receiveWebViewMessageTCP(context, data.pageUrl,
            data?.url?.let { registerShowListener(callback, RECEIVE_TYPE_TCP, it) })
    }

    /**
     * type value:
     * 0:tcp
     * 1:http
     * 2:both
     */
    private fun receiveTypeHttp(
        context: Activity,
        data: HLMessageBiFrostParams,
        callback: (result: JSONObject) -> Unit
    ) {

        HLMessagePusher.getInstance().showWebViewMessage(context, data.pageUrl, null,
            data?.url?.let { registerShowListener(callback, RECEIVE_TYPE_HTTP, it) })
    }

    /**
     * type value:
     * 0:tcp
     * 1:http
     * 2:both
     */
    private fun receiveTypeBoth(
        context: Activity,
        data: HLMessageBiFrostParams,
        callback: (result: JSONObject) -> Unit
    ) {

        HLMessagePusher.getInstance().receiveWebViewMessage(context, data.pageUrl,
            data?.url?.let { registerShowListener(callback, RECEIVE_TYPE_BOTH, it) })
    }

    /**
     * Each time the pusher invokes the returned shower, callback receives a success object with
     * the pusher's pageUrl and msgId plus the captured url and channel. callback can therefore
     * fire more than once per registration.
     */
    private fun registerShowListener(
        callback: (result: JSONObject) -> Unit,
        type: String,
        url: String
    ) = MessageShower { pageUrl, msgId ->
        try {
            // Exceptions thrown while building or sending this result are swallowed.
            val jsonObject = JSONObject()
            jsonObject["pageUrl"] = pageUrl
            jsonObject["url"] = url
            jsonObject["channel"] = type
            jsonObject["msgId"] = msgId
            jsonObject["success"] = true
            callback.invoke(jsonObject)
        } catch (e: Exception) {

        }
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    private fun unRegisterListener() {
        HLMessagePusher.getInstance().unregisterListener()
    }

    /**
     * Result shape {success:false, message, errorCode}; every caller here passes -1.
     */
    private fun errorMessage(code: Int, message: String): JSONObject {
        val json = JSONObject()
        json["success"] = false
        json["message"] = message
        json["errorCode"] = code
        return json
    }
}
