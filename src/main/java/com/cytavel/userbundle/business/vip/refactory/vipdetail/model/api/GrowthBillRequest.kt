/*
 * Request for the action named in @ActionValue, paged by lastRecordId and pageSize, which defaults
 * to 10; the city and ad codes are read from LocationManager when each request object is created.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "aries.level.queryGrowthBill")
data class GrowthBillRequest(
    var lastRecordId: String? = null,
    var pageSize: Int = 10
) : BaseRequest2() {
    val channel = "62"
    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2
}
