/*
 * Request body for the user.ride.bikeInfo action, carrying an optional bike number plus the city
 * and area codes that LocationManager holds when the request is built.
 */
package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.ride.bikeInfo")
class CheckBikeNoAction(var bikeNo: String? = null): BaseRequest2() {
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2
}
