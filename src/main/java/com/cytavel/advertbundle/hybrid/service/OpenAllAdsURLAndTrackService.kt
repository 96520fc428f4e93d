/*
 * Maps the Bifrost plugin "cytavel/marketing/openAllAdsURLAndTrack" onto
 * HbAdsServiceHelper.openAdsURLAndTrackWithCreative. doAction routes on the "method" field. It
 * turns the nested "params" object into an HBAdCreativeBean plus its "uuid" string, and the helper
 * opens and tracks the ad from the calling activity. Every outcome reaches the caller as a
 * fastjson object {code, success, message} built by the two private helpers, with code 0 for
 * success and code 1 on every failure path.
 */
package com.cytavel.advertbundle.hybrid.service

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.HbAdsServiceHelper
import com.cytavel.advertbundle.utils.LogUtils2
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.util.JsonUtils2

/**
 * @Description: 打开任何广告跳转链接并tracking
 */
@BifrostService(name = "cytavel/marketing/openAllAdsURLAndTrack")
class OpenAllAdsURLAndTrackService : BaseBiFrostPlugin() {
    override fun onInitialized() {
        //NO-OP
    }

    override fun onFinalized() {
        //NO-OP
    }

    override fun doAction(context: Activity, tinyAppId: String?, params: JSONObject, callback: (JSONObject) -> Unit, delegate: IBifrostTinyAppDelegate) {
        // A missing or non-string method becomes the empty string, which then falls through to the
        // unknown-method failure.
        val methodName = params.get("method") as? String ?: ""
        LogUtils2.info("doAction,methodName:$methodName", "OpenMobileAdsURLService")
        // A finishing or destroyed activity is rejected before any parsing, so the helper is never
        // handed it.
        if (context.isFinishing || context.isDestroyed) {
            callBackFailed(1, "失败", callback)
            return
        }
        if (methodName == "openAdsURLAndTrackWithCreative") {
            // Exceptions thrown while converting the params, reading "uuid" or starting the helper
            // call are caught. They are returned as code 1 with the exception's toString() as the
            // message.
            try {
                val tempParams = params.get("params") as? JSONObject
                if (tempParams == null) {
                    callBackFailed(1, "数据异常", callback)
                    return
                }
                val creativeBean = JsonUtils2.fromJson(tempParams.toString(), HBAdCreativeBean::class.java)
                val uuid = tempParams.getString("uuid")
                HbAdsServiceHelper().openAdsURLAndTrackWithCreative(context, creativeBean, uuid, object : HbAdsServiceHelper.HbAdsServiceCallBack {
                    override fun onSuccess(data: String?) {
                        callBackSuccess(callback)
                        LogUtils2.info("openAdsURLAndTrackWithCreative, success", "OpenMobileAdsURLService")
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        // The helper's errorCode is not forwarded; the reply carries code 1 with
                        // the helper's message.
                        callBackFailed(1, message, callback)
                        LogUtils2.info("openAdsURLAndTrackWithCreative, failed", "OpenMobileAdsURLService")
                    }

                })
            } catch (ex: Exception) {
                callBackFailed(1, ex.toString(), callback)
            }
        } else {
            callBackFailed(1, "未知方法", callback)
        }
    }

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
