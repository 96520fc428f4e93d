/*
 * Holds one page of coupon results with its rows and a last-page flag; curPageIndex, starting at
 * 1, is a body field, so equals and copy ignore it.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class NewCouponListResult(
        var myUserCouponDTOList: ArrayList<NewCouponBean>? = null,
        var lastPage: Boolean? = false, //是否是最后一页数据
        var styleUrl: String? = "",
        var couponStore: CouponStoreBean? = null,
        var bannerId: String? = ""
) : Serializable {
    var curPageIndex = 1
}
