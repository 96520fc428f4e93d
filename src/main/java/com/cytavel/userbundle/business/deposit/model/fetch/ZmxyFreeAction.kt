/*
 * Body for zmxyFree that pairs two optional constructor values with area and city codes taken from
 * LocationManager.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.appAplyZmxyFree")
class ZmxyFreeAction(val autoRefund: String? = null, val code : String? = null) : BaseRequest2() {
    /**
     * Both codes are read once at construction, so an instance keeps the location it had when it
     * was built.
     */
    val adCode: String = LocationManager.getInstance().adCode2
    val cityCode: String? = LocationManager.getInstance().cityCode2
}
