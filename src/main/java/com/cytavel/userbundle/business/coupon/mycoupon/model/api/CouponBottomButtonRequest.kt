/*
 * Parameterless request that differs from other BaseRequest2 subclasses only by its ActionValue
 * string.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("coupon.list.bottom.button")
class CouponBottomButtonRequest : BaseRequest2() {
}
