/*
 * Empty request tagged "user.wallet.coupon", which WalletViewModel sends to fetch coupons.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.coupon")
class WalletCouponRequest : BaseRequest2()
