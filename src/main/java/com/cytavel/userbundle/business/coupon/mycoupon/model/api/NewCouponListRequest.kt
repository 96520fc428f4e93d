/*
 * Parameters for the filtered, paged coupon list. All constructor fields are nullable with
 * defaults, though NewCouponListModel always passes couponStatus and pageIndex; pageSize stays 10
 * and the location codes are read once at construction.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.my.coupon.list")
class NewCouponListRequest(
        var couponStatus: Int? = 0,
        var couponTabCode: Int? = 100,
        var sortTypeList: List<String>? = null,
        var filterTypeList: List<String>? = null,
        var pageIndex: Int? = 1
) : BaseRequest2() {

    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2
    val pageSize: Int = 10
}
