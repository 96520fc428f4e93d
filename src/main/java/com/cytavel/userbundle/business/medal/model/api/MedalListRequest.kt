/*
 * Request for the medal list of an optional customer, carrying city and area codes taken from
 * LocationManager at construction.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("aquarius.user.medalList")
class MedalListRequest(val customerId: String? = null) : BaseRequest2() {
    /**
     * Read once per instance, so a request built earlier keeps the codes from that moment.
     */
    var cityCode: String? = LocationManager.getInstance().getCityCode2()
    var adCode: String? = LocationManager.getInstance().getAdCode2()
}
