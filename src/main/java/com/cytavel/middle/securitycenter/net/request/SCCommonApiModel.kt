/*
 * Base request whose properties are all filled once, when the object is built: the current
 * coordinates as strings from the location manager, and the top-level city and area codes.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseRequest2

open class SCCommonApiModel : BaseRequest2() {
    open var lat = LocationManager.getInstance().latLng.latitude.toString()
    open var lon = LocationManager.getInstance().latLng.longitude.toString()
    /**
     * cityCode and adCode come from CommonRequest.kt and are evaluated during construction.
     */
    open var cityCode = com.cytavel.middle.securitycenter.net.request.cityCode
    open var adCode = com.cytavel.middle.securitycenter.net.request.adCode
}
