package com.cytavel.ads.library_ads_base.adapter.commons

import java.io.Serializable

/**
 * 描述 CouponData
 */
data class CouponData(
    var hasCoupon: Boolean? = null,
    var amount: String? = null,
    var threshold: String? = null,
    var type: Int? = null
) : Serializable
