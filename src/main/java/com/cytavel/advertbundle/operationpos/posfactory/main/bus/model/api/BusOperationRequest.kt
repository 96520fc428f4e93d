/*
 * Request for action marketing.routePos, carrying the user's current location codes.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "marketing.routePos")
class BusOperationRequest : BaseRequest2() {

    /**
     * Read once when the request is built, so each new request takes fresh values.
     */
    var adCode: String? = LocationManager.getInstance().adCode2
    var cityCode: String? = LocationManager.getInstance().cityCode2
}
