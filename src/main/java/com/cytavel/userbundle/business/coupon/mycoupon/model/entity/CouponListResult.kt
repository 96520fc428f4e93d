/*
 * Serializable coupon page whose lastPage defaults to false, plus an extension that maps a
 * CouponItem to non-null business strings.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponListResult(
    var coupons: ArrayList<CouponItem>? = null,
    var lastPage: Boolean = false,
    var couponStore: CouponStoreBean? = null
) : Serializable

fun CouponItem.getBusinessInfo(): HashMap<String, String> {
    // A propertyType of 5 keeps only the id and name; the name falls back to couponName when null
    // or empty.
    return if (propertyType==5){
       hashMapOf(
            "couponid" to (guid ?: ""),
            "couponname" to ((if (name.isNullOrEmpty()) couponName else name) ?: ""),
        )
    }else {
        // Either type field equal to 2 with a non-null discount gives e.g. "8折"; otherwise the
        // amount plus 元.
        hashMapOf(
            "couponid" to (guid ?: ""),
            "couponname" to ((if (name.isNullOrEmpty()) couponName else name) ?: ""),
            "couponamout" to (if ((couponCalculateType == 2 || couponType == 2) && discount != null) "${discount}折" else "${amount}元"),
            "uniqueuseport" to (when (usePort) {
                1 -> "app专享"
                2 -> "支付宝专享"
                3 -> "微信专享"
                else -> "全平台"
            }),
            "jumpto_url" to (targetUrl ?: ""),
        )
    }
}
