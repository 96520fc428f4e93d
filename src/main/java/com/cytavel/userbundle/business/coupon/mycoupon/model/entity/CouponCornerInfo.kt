/*
 * Serializable nullable strings for a corner name, a VIP name and a VIP type.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponCornerInfo(
    var cornerName: String? = null,
    var vipName: String? = null,
    var vipType: String? = null
) : Serializable
