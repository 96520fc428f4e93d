/*
 * Serializable coupon group; size defaults to 0, priority and businessType to -1, coupons to null.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponAllListResultItem(
    var businessName: String? = "",
    var size: Int? = 0,
    var priority: Int? = -1,
    var businessType: Int? = -1,
    var coupons: ArrayList<CouponItem>? = null,
) : Serializable
