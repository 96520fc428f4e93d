package com.cytavel.userbundle.business.coupon.mycoupon.queryenum

/** The kinds the coupon list can be narrowed to: bought coupons or free ones. */
enum class FilterTypeEnum(val code: String) {
    BUY_COUPON("BUY_COUPON"),
    FREE_COUPON("FREE_COUPON")
}
