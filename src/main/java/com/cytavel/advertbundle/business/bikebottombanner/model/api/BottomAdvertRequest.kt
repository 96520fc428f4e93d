/*
 * Request for index operation-position ads; the city and ad codes are read from LocationManager
 * once, when the request object is constructed.
 */
package com.cytavel.advertbundle.business.bikebottombanner.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.operationPos.getIndexOps")
class BottomAdvertRequest(var businessType: Int = 0) : BaseRequest2() {

    val cityCode: String? = LocationManager.getInstance().cityCode2
    val adCode: String? = LocationManager.getInstance().adCode2

}
