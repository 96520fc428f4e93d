/*
 * Fetches promotion data for a business type and order as a JSON string, optionally first
 * triggering a promotion grant for the logged-in user. When needLoginAfterIgnite is true, the code
 * needs a non-empty session token. It then sends a grant request with the token and current
 * coordinates, and waits before querying. The result goes both to the optional callback and to the
 * return value.
 */
package com.cytavel.userbundle.remote.service.coupon

import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.user.service.services.promotion.PromotionApi
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.remote.coupon.CouponPromotionApi
import com.cytavel.userbundle.remote.coupon.model.entity.CouponPromotionRequest
import com.cytavel.userbundle.remote.coupon.model.entity.CouponPromotionTriggerRequest
import kotlinx.coroutines.delay

class CouponPromotionServiceImpl : PromotionApi {

    override suspend fun reqPromotions(
        needLoginAfterIgnite: Boolean,
        businessType: String?,
        orderId: String?,
        sourceId: String?,
        callback: ((String?) -> Unit)?
    ): String?{
        if (needLoginAfterIgnite) {
            val token = AccountManager.getInstance().session.token.orEmpty()
            // Without a token no grant can be sent, so the method stops before any network call.
            if (token.isEmpty()) {
                callback?.invoke(null)
                return null
            }
            // Latitude and longitude are converted to strings for the request. The fixed "0" and
            // the trailing empty string are passed as given.
            val latLng = LocationManager.getInstance().latLng
            val loginResponse = ServiceFactory2.create(CouponPromotionApi::class.java)
                .grantPromotion(
                    CouponPromotionTriggerRequest(
                        businessType,
                        orderId,
                        token,
                        sourceId,
                        "0",
                        latLng.latitude.toString(),
                        latLng.longitude.toString(),
                        ""
                    )
                ).awaitHiResponse()
            // A failed grant gives the callback null and returns null, like the other failure
            // paths.
            if (!loginResponse.isSuccess) {
                callback?.invoke(null)
                return null
            }
            // 等待发放结果生效后再查询
            delay(2000)
        }
        // The query runs on both paths. When needLoginAfterIgnite is false, no token or location
        // is read.
        val promotionResponse =
            ServiceFactory2.create(CouponPromotionApi::class.java).queryPromotions(
                CouponPromotionRequest().apply {
                    this.businessType = businessType
                    this.orderId = orderId
                }
            ).awaitHiResponse()
        if (promotionResponse.isSuccess) {
            // The data is serialized twice, once for each consumer. Only the return value is
            // filtered, becoming null when toJson yields an empty string; the callback gets the
            // text unchanged.
            callback?.invoke(JsonUtils2.toJson(promotionResponse.data))
            return JsonUtils2.toJson(promotionResponse.data).takeIf { it.isNotEmpty() }
        }
        // A failed query gives null to both the callback and the caller.
        callback?.invoke(null)
        return null
    }
}
