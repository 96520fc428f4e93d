/*
 * Gives the tiny app the environment value read from the GatewayConfig singleton. The answer is
 * success with the environment value, or a failure message if reading it throws.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.gateway.GatewayConfig

/**
 * 获取当前包的环境
 */

class BiFrostEnvironmentAPI : BaseBiFrostPlugin() {

    companion object {
        /**
         * api key
         */
        const val GET_ENVIRONMENT_API_KEY = "getEnvironment"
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
        try {
            // The value is passed to the result unchanged, under the key "environment".
            val env = GatewayConfig.getInstance().getEnvironment()

            val result = JSONObject()
            result["success"] = true
            result["message"] = "获取环境成功"
            result["environment"] = env
            callback.invoke(result)
        } catch (e: Exception) {
            // Any exception from the config lookup becomes a plain failure, with no error details.
            val result = JSONObject()
            result["success"] = false
            result["message"] = "获取环境失败"
            callback.invoke(result)
        }
    }

}
