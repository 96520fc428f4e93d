/*
 * Serializable holder for the wallet's coupons and their store bean; every field is optional, with
 * defaults of null and 0.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity

import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean

import java.io.Serializable
import java.util.ArrayList

class WalletCoupon(
        var couponList : ArrayList<CouponBean>? = null,//优惠劵列表
        var couponStore : CouponStoreBean? = null,
        var couponCount : Int = 0//优惠券数量
) : Serializable
