/*
 * Offers one JS-callable method under the service name MarketingExpose. It parses the call's model
 * from JSON and asks HbAdsServiceHelper for a replacement link for the current activity. It
 * answers the page's callback id with {"link": data} on success, or with a failure otherwise.
 */
package com.cytavel.ads.jsservice

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.reporter.HbAdsServiceHelper
import com.cytavel.ads.utils.JsonUtils
import org.json.JSONObject

@HybridService(name = "MarketingExpose")
class MarketingExposeHybridService: BaseHybridService() {

    @HybridMethod
    fun mobileAdReplacementWithLink(jsCallProto: JsCallProto) {
        val callbackId = jsCallProto.callbackId
        // Parse errors, or exceptions thrown while starting the request, are sent to the same
        // callback id as a failure.
        try {
            val model = JsonUtils.fromJson(jsCallProto.getModel(), Model::class.java)
            HbAdsServiceHelper().mobileAdReplacementWithLink(activity, model, object : HbAdsServiceHelper.HbAdsServiceCallBack {
                override fun onSuccess(data: String?) {
                    val jsonObj = JSONObject()
                    jsonObj.put("link", data)
                    jsCallbackHandler.callbackOk(jsonObj, callbackId)
                }
                // The error code and message are dropped, so the page only learns that the call
                // failed.
                override fun onFailed(errorCode: Int, message: String) {
                    jsCallbackHandler.callbackFail(callbackId)
                }
            })
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(callbackId)
        }
    }
}
