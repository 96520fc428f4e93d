/*
 * Request body for the grouped all-coupons list, always sent with couponTabCode 100 and with the
 * city and area codes read from LocationManager when the object is constructed.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.property.coupon.list.group")
class CouponAllListRequest : BaseRequest2() {
    val couponTabCode: Int = 100
    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2
}
