/*
 * Request for the medal share list with city and area codes read from LocationManager when the
 * instance is created.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("aquarius.user.medalShareList")
class MedalShareListRequest : BaseRequest2() {
    /**
     * Nullable, so either code may be absent from the request.
     */
    var cityCode: String? = LocationManager.getInstance().getCityCode2()
    var adCode: String? = LocationManager.getInstance().getAdCode2()
}
