/*
 * Tab-list request whose only fields are the city and area codes, read from LocationManager when
 * the request is created, not when it is sent.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.coupon.tab")
class TabItemRequest : BaseRequest2() {
    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2
}
