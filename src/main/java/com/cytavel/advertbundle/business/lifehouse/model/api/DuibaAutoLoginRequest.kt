/*
 * Builds an auto-login request for the action named in ActionValue, carrying an optional redirect,
 * its type and the device's location codes.
 */
package com.cytavel.advertbundle.business.lifehouse.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.point.autoLogin")
class DuibaAutoLoginRequest(var dbredirect : String? = null, var redirectType : Int = 0) : BaseRequest2(){

    /**
     * Both codes come from the LocationManager singleton and are read once, when the request
     * object is built, so later location changes do not update them.
     */
    val cityCode = LocationManager.getInstance().cityCode2

    val adCode = LocationManager.getInstance().adCode2

}
