/*
 * Paged coupon-list request: start holds the caller's page index, limit is fixed at 10, and the
 * location codes are captured at construction.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.property.coupon.list")
class CouponListRequest(var start: Int, var couponTabCode: Int = 100) : BaseRequest2() {
    val limit: Int = 10
    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2

}
