package com.cytavel.ads.library_ads_base.adapter.commons

import java.io.Serializable

/**
 * 描述 MediaExtraInfoData
 */
data class MediaExtraInfoData(
    var proType: String? = null, var coupon: CouponData? = null
) :
    Serializable
