package com.cytavel.middle.securitycenter.net.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Location and region fields are read once, when each request is constructed, so a request built
 * early carries that moment's position.
 */
open class SCCommonApiModel : BaseRequest2() {
    open var lat = LocationManager.getInstance().latLng.latitude.toString()
    open var lon = LocationManager.getInstance().latLng.longitude.toString()
    /**
     * getCityCode and getAdCode are inherited from BaseRequest2 and evaluated during construction.
     */
    open var cityCode = getCityCode()
    open var adCode = getAdCode()
}
