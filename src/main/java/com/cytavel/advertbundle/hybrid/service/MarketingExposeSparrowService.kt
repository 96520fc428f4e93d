/*
 * Handles the "mobileAdReplacementWithLink" call of the "MarketingExpose" Sparrow service. The
 * nested "params" JSON object is converted to a Model and handed, with the caller's activity, to
 * HbAdsServiceHelper. The helper's callback is then turned into the base class's onSuccess or
 * onFail reply, so each call that gets past the params check ends in one reply.
 */
package com.cytavel.advertbundle.hybrid.service

import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.reporter.HbAdsServiceHelper
import com.cytavel.advertbundle.utils.LogUtils2
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import org.json.JSONObject

/**
 * @Description: 创建 导流运营-视为曝光
 */
@SparrowService("MarketingExpose")
class MarketingExposeSparrowService : HBAdsBaseSparrowService() {
    @SparrowMethod("mobileAdReplacementWithLink")
    fun handleMobileAdReplacement(serviceEntity: ServiceEntity) {
        // A missing key and a value that is not a JSONObject both give null here, so either case
        // fails with code 1 before any parsing.
        val tempParams = serviceEntity.params.get("params") as? JSONObject
        if (tempParams == null) {
            onFail(serviceEntity, 1, "数据异常")
            return
        }
        val model = JsonUtils2.fromJson(tempParams.toString(), Model::class.java)
        HbAdsServiceHelper().mobileAdReplacementWithLink(serviceEntity.activity, model, object : HbAdsServiceHelper.HbAdsServiceCallBack {
            override fun onSuccess(data: String?) {
                // Null, empty or whitespace-only data counts as failure; otherwise the caller
                // receives {"link": data}.
                if (!data.isNullOrBlank()) {
                    val result = JSONObject()
                    result.put("link", data)
                    onSuccess(serviceEntity, result)
                    LogUtils2.info("mobileAdReplacementWithLink, success", "MarketingExposeService")
                } else {
                    onFail(serviceEntity, 1, "数据异常")
                }
            }

            override fun onFailed(errorCode: Int, message: String) {
                onFail(serviceEntity, errorCode, message)
                LogUtils2.info("mobileAdReplacementWithLink, failed", "MarketingExposeService")
            }

        })
    }
}
