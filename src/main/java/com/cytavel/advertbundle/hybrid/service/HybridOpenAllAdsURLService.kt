/*
 * Opens an ad's URL with tracking for the web page. It parses the call model into an
 * HBAdCreativeBean plus a uuid and hands both to HbAdsServiceHelper.
 */
package com.cytavel.advertbundle.hybrid.service

import android.app.Activity
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.HbAdsServiceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import org.json.JSONObject

@HybridService(name = "cytavel/marketing/openAllAdsURLAndTrack")
class HybridOpenAllAdsURLService : BaseHybridService() {

    /**
     * On success, the original model JSON is echoed back as the callback payload. A helper
     * failure, or any exception while parsing or starting the call, fails the callback with no
     * payload. The activity may be null and is passed on unchecked.
     */
    @HybridMethod
    fun openAdsURLAndTrackWithCreative(jsCallProto: JsCallProto) {
        val activity: Activity? = activity
        try {
            val modelJson = JSONObject(jsCallProto.model)
            val creativeBean =
                JsonUtils2.fromJson(modelJson.toString(), HBAdCreativeBean::class.java)
            val uuid: String = modelJson.optString("uuid")
            HbAdsServiceHelper().openAdsURLAndTrackWithCreative(activity, creativeBean, uuid,
                object : HbAdsServiceHelper.HbAdsServiceCallBack {
                    override fun onSuccess(str: String?) {
                        jsCallbackHandler.callbackOk(modelJson.toString(), jsCallProto.callbackId)
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        jsCallbackHandler.callbackFail(jsCallProto.callbackId)
                    }

                })

        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

}
