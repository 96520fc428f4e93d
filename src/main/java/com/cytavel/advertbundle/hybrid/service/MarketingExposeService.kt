/*
 * Handles a tiny app's "MarketingExpose" bridge call by dispatching on params.method, and
 * mobileAdReplacementWithLink is the only supported method. That path converts the nested params
 * into a Model, asks HbAdsServiceHelper for a replacement link and answers asynchronously with
 * {code, success, message, data: {link}}. Early exits (finishing activity, missing params, thrown
 * exception, unknown method) answer through callBackFailed with code 1.
 */
package com.cytavel.advertbundle.hybrid.service

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.reporter.HbAdsServiceHelper
import com.cytavel.advertbundle.utils.LogUtils2
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.util.JsonUtils2
import kotlin.Unit

@BifrostService(name = "MarketingExpose")
class MarketingExposeService : BaseBiFrostPlugin() {

    override fun doAction(context: Activity,
                          tinyAppId: String?,
                          params: JSONObject,
                          callback: Function1<JSONObject, Unit>,
                          delegate: IBifrostTinyAppDelegate
    ) {
        // A missing or non-string method becomes "", which falls through to the unknown-method
        // failure.
        val methodName: String = params["method"] as? String ?: ""
        LogUtils2.log("doAction,methodName:$methodName", "MarketingExposeService")
        // A finishing or destroyed activity is rejected before any dispatch.
        if (context.isFinishing || context.isDestroyed) {
            callBackFailed(1,"失败", callback)
            return
        }
        if (methodName == "mobileAdReplacementWithLink") {
            try {
                // The nested params must already be a fastjson JSONObject; a missing value or any
                // other type fails with "数据异常".
                val jsonObject : JSONObject?  = (params["params"] as? JSONObject)
                if (jsonObject == null) {
                    callBackFailed(1,"数据异常", callback)
                    return
                }
                // Serialized and parsed again to map the fastjson object onto Model.
                val model = JsonUtils2.fromJson(jsonObject.toString(), Model::class.java)
                HbAdsServiceHelper().mobileAdReplacementWithLink(context, model, object : HbAdsServiceHelper.HbAdsServiceCallBack {
                    override fun onSuccess(data: String?) {
                        val linkJson = JSONObject().apply {
                            put("link", data)
                        }
                        callBackSuccess(callback,linkJson)
                        LogUtils2.log("mobileAdReplacementWithLink, success jsonObject$data", "MarketingExposeService")
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        // The helper's errorCode is dropped, so every failure reaches JS as code
                        // 1.
                        callBackFailed(1, message,callback)
                        LogUtils2.log("mobileAdReplacementWithLink, failed", "MarketingExposeService")
                    }
                })
            } catch (e: Exception) {
                callBackFailed(1, e.toString(), callback)
            }
        } else {
            callBackFailed(1,"未知方法", callback)
        }
    }

    /**
     * Failure envelope with success false and no data key.
     */
    private fun callBackFailed(errorCode: Int, message: String?, callback: Function1<JSONObject, Unit>) {
        val map = JSONObject()
        map["code"] = errorCode
        map["success"] = false
        map["message"] = message
        callback(map)
    }

    private fun callBackSuccess(callback: Function1<JSONObject, Unit>, jsonObject: JSONObject?) {
        val map = JSONObject()
        map["code"] = 0
        map["success"] = true
        map["message"] = "成功"
        // On success data holds the {link} object, and code is fixed at 0.
        map["data"] = jsonObject
        callback(map)
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }
}
