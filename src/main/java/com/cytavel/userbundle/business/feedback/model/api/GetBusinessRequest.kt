/*
 * Request for the action user.advice.type; its nullable city and area codes are read from
 * LocationManager once, when the object is built.
 */
package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.advice.type")
class GetBusinessRequest : BaseRequest2() {
    var cityCode: String? = LocationManager.getInstance().cityCode2
    var adCode: String? = LocationManager.getInstance().adCode2
}
