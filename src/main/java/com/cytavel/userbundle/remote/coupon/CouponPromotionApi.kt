package com.cytavel.userbundle.remote.coupon

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.remote.coupon.model.entity.BikePromotion
import com.cytavel.userbundle.remote.coupon.model.entity.CouponPromotionRequest
import com.cytavel.userbundle.remote.coupon.model.entity.CouponPromotionTriggerRequest
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * @Description : 优惠券推广接口
 */
interface CouponPromotionApi {
    /**
     * 查询优惠券推广服务
     */
    @MustLogin
    @POST(".")
    fun queryPromotions(@Body request: CouponPromotionRequest): Call<HiResponse<MutableList<BikePromotion>>>

    /**
     * 触发合作方发放优惠券
     */
    @MustLogin
    @POST(".")
    fun grantPromotion(@Body request: CouponPromotionTriggerRequest): Call<HiResponse<JSONObject>>
}
