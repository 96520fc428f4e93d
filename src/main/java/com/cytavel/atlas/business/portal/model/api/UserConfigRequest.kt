/*
 * Deprecated request body for client.init.getUserConfig that copies city code, ad code, longitude
 * and latitude from LocationManager when it is constructed.
 */
package com.cytavel.atlas.business.portal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("client.init.getUserConfig")
@Deprecated(message = "this class is deprecated!")
class UserConfigRequest: BaseRequest2() {
    var cityCode = LocationManager.getInstance().cityCode2
    var adCode = LocationManager.getInstance().adCode2
    /**
     * The property initializers run in declaration order during construction, reading
     * LocationManager once per field.
     */
    var lng = LocationManager.getInstance().getLatLng().longitude
    var lat = LocationManager.getInstance().getLatLng().latitude
}
