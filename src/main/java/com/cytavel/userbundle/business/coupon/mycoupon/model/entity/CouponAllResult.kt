/*
 * Serializable page of coupon groups and store data; lastPage defaults to true, unlike
 * CouponListResult.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponAllResult(
    var lastPage: Boolean? = true,
    var groups: MutableList<CouponAllListResultItem>? = null,
    val couponStore: CouponStoreBean? = null,
) : Serializable
