package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * 描述 优惠券类型
 */
object AdCouponType {

    /**
     * 折扣类型
     */
    const val TYPE_COUPON_DISCOUNT = 0

    /**
     * 金额类型
     */
    const val TYPE_COUPON_DISCOUNT_BY_MONEY = 1
}
