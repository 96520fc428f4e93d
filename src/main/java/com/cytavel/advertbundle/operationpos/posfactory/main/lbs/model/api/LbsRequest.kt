/*
 * Request for the annotated action, carrying the business type and location codes.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("client.init.getUserLbsAd")
class LbsRequest(
        var businessType: Int
) : BaseRequest2() {
    /**
     * Both codes are read once, when the request is built.
     */
    var adCode: String? = LocationManager.getInstance().adCode2
    var cityCode: String? = LocationManager.getInstance().cityCode2
}
