package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.utils.BifrostUbtUtils
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * "setHomePagePoint": the mini-program tells that its home page first appeared; the tracking event
 * of that is sent for the app.
 */
class BiFrostHomePagePointAPI : BaseBiFrostPlugin() {

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        val result = JSONObject()
        if (tinyAppId.isNullOrEmpty()) {
            result["success"] = false
            result["message"] = "no appId"
        } else {
            BifrostUbtUtils.homePageFirstAppear(tinyAppId)
            result["success"] = true
        }
        callback.invoke(result)
    }
}
