/*
 * Offers the same open-and-track action as the Bifrost plugin of that name, but through the
 * Sparrow gateway. The nested "params" object becomes an HBAdCreativeBean and a "uuid" string, and
 * HbAdsServiceHelper opens and tracks the ad on the entity's activity. Routing is done by the
 * @SparrowMethod name rather than a "method" field, and failures pass the helper's own error code
 * on through onFail.
 */
package com.cytavel.advertbundle.hybrid.service

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.HbAdsServiceHelper
import com.cytavel.advertbundle.utils.LogUtils2
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import org.json.JSONObject

/**
 * @Description: 打开任何广告跳转链接并tracking
 */
@SparrowService("cytavel/marketing/openAllAdsURLAndTrack")
class OpenAllAdsURLAndTrackSparrowService : HBAdsBaseSparrowService() {
    @SparrowMethod("openAdsURLAndTrackWithCreative")
    fun handleOpenAdsURLAndTrackWithCreative(serviceEntity: ServiceEntity) {
        val tempParams = serviceEntity.params.get("params") as? JSONObject
        if (tempParams == null) {
            onFail(serviceEntity, 1, "数据异常")
            return
        }
        val creativeBean = JsonUtils2.fromJson(tempParams.toString(), HBAdCreativeBean::class.java)
        // org.json's getString throws JSONException when "uuid" is missing or null, so the request
        // needs that key.
        val uuid = tempParams.getString("uuid")
        HbAdsServiceHelper().openAdsURLAndTrackWithCreative(serviceEntity.activity, creativeBean, uuid, object : HbAdsServiceHelper.HbAdsServiceCallBack {
            override fun onSuccess(data: String?) {
                onSuccess(serviceEntity)
                LogUtils2.info("openAdsURLAndTrackWithCreative, success", "OpenAllAdsURLAndTrackFlutterService")
            }

            override fun onFailed(errorCode: Int, message: String) {
                onFail(serviceEntity, errorCode, message)
                LogUtils2.info("openAdsURLAndTrackWithCreative, failed", "OpenAllAdsURLAndTrackFlutterService")
            }

        })
    }
}
