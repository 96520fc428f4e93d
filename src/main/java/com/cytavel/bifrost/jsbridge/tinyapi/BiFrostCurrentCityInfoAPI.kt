/*
 * Answers the getCurrentCity action by looking up the LocalCityApi service through Router and
 * copying the located city's codes and names into the callback result. If no service is found or
 * the city is null, the result is a failure. Any exception gives a separate failure message.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityApi

/**
 * 获取当前定位的城市
 */
class BiFrostCurrentCityInfoAPI : BaseBiFrostPlugin() {

    companion object {
        /**
         * api key
         */
        const val API_KEY = "getCurrentCity"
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
            val service = Router.getService(LocalCityApi::class.java)
            // The safe call makes localCityInfo null when getService returns null, which sends the
            // call to the failure branch.
            val localCityInfo = service?.getLocalCityInfo(context)
            val result = JSONObject()
            if (localCityInfo == null) {
                result["success"] = false
                result["message"] = "获取城市失败"
            } else {
                // The fields are copied unchanged, and success and message are added afterwards.
                result["cityCode"] = localCityInfo.cityCode
                result["cityName"] = localCityInfo.cityName
                result["adCode"] = localCityInfo.adCode
                result["adName"] = localCityInfo.adName
                result["success"] = true
                result["message"] = "获取城市成功"
            }
            callback.invoke(result)
        } catch (e: Exception) {
            // An exception from the lookup lands here with a message that differs from the
            // null-city case.
            val result = JSONObject()
            result["success"] = false
            result["message"] = "定位失败"
            callback.invoke(result)
        }
    }
}
