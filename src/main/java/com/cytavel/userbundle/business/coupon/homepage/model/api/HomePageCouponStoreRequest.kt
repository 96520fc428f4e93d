/*
 * Request carrying the current location's area and city codes under the given action value.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("mall.goods.recommendnew1")
class HomePageCouponStoreRequest : BaseRequest2() {
    /**
     * Both codes are read once, when the request object is constructed.
     */
    val adCode = LocationManager.getInstance().adCode2
    val cityCode = LocationManager.getInstance().cityCode2
}
