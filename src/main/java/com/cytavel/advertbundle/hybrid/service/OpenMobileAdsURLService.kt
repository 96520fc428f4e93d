/*
 * Declares a Bifrost plugin whose lifecycle hooks and doAction all have empty bodies, so a
 * doAction call returns without invoking its callback. Its two private helpers build the same
 * fastjson reply shape as OpenAllAdsURLAndTrackService: {code, success, message}.
 */
package com.cytavel.advertbundle.hybrid.service

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

class OpenMobileAdsURLService : BaseBiFrostPlugin() {
    override fun onInitialized() {
        //NO-OP
    }

    override fun onFinalized() {
        //NO-OP
    }

    override fun doAction(context: Activity, tinyAppId: String?, params: JSONObject, callback: (JSONObject) -> Unit, delegate: IBifrostTinyAppDelegate) {

    }

    /**
     * Failure replies carry the caller-chosen code and message, while success replies always use
     * code 0 and a fixed message.
     */
    private fun callBackFailed(code: Int, message: String, callback: (JSONObject) -> Unit) {
        val result = JSONObject().apply {
            put("code", code)
            put("success", false)
            put("message", message)
        }
        callback.invoke(result)
    }

    private fun callBackSuccess(callback: (JSONObject) -> Unit) {
        val result = JSONObject().apply {
            put("code", 0)
            put("success", true)
            put("message", "成功")
        }
        callback.invoke(result)
    }
}
