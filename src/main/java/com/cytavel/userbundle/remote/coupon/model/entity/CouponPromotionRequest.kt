package com.cytavel.userbundle.remote.coupon.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * @Description 查询优惠券推广
 */
@ActionValue("marketing.traffic.coupon.get")
class CouponPromotionRequest(var orderId: String? = "",
                             var businessType: String? = "") : BaseRequest2()
