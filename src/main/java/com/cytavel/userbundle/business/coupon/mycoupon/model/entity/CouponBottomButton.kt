/*
 * Left and right bottom buttons, each nullable; this class is not Serializable.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

data class CouponBottomButton(
    var leftButton: CACBottomButtonItem? = null,
    var rightButton: CACBottomButtonItem? = null,
)
