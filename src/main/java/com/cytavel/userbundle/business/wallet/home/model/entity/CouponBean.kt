/*
 * Holds one coupon's data as mutable properties, nearly all nullable and all defaulted, so an
 * empty instance can be built and filled in later. It implements Serializable, so it can go
 * through Java serialization.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity

import java.io.Serializable
import java.math.BigDecimal

class CouponBean(
    var guid: String? = null,
    var couponName: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var amount: BigDecimal? = null,
    var couponThreshold: BigDecimal? = null,
    var couponType: Int = 0,
    var discount: BigDecimal? = null,
    var maxDiscountAmount: BigDecimal? = null,
    var expireNotifyWords: String? = null,
    var logo: String? = null,
    var batchCode: String? = null,
    var couponCode: String? = null,
    var couponNumber: String? = null,
    var propertyType: Int? = null,
    var cornerName: String? = null,
    var targetUrl: String? = null
) : Serializable {
    /**
     * These are the codes couponType is meant to hold. Its default of 0 matches none of them.
     */
    companion object {
        const val COUPON_AMOUNT = 1
        const val COUPON_DISCOUNT = 2
        const val COUPON_FULL_AMOUNT=3
    }
}
