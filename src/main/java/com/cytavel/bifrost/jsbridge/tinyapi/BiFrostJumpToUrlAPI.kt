/*
 * Handles jumpToUrl by reading the url parameter and starting navigation through UrlRouter with
 * FLAG_ACTIVITY_NEW_TASK. It reports success afterwards, or a generic failure if any step throws.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.content.Intent

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.util.UrlRouter

/**
 * 跳转至某个链接
 */

class BiFrostJumpToUrlAPI : BaseBiFrostPlugin() {
    companion object {

        /**
         * api key
         */
        const val JUMP_TO_URL_API_KEY = "jumpToUrl"

    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try{
            // toString accepts a url of any non-null type. A missing url throws, and the catch
            // turns that into the failure result.
            val url = params["url"]?.toString() ?: throw IllegalArgumentException("url is required")
            UrlRouter.with(context)
                .setUrl(url)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start()

            // Success here only means that start() returned without throwing.
            val result = JSONObject()
            result["success"] = true
            result["message"] = "操作成功"
            callback.invoke(result)
        }catch (e: Exception){
            // Missing-url and navigation exceptions share this one generic failure message.
            val result = JSONObject()
            result["success"] = false
            result["message"] = "操作失败"
            callback.invoke(result)
        }
    }

}
