/*
 * Pairs an optional coupon list with an optional card, both null by default.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

data class GiftEntity(
    val coupon: CouponListEntity? = null,
    val card: CardEntity? = null
)
