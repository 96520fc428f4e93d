/*
 * Serializable tab entry whose couponTabCode defaults to -1 and other fields to null.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponTabItem(
    var couponTabName: String? = null,
    var couponTabCode: Int = -1,
    var businessType: Int? = null
): Serializable
