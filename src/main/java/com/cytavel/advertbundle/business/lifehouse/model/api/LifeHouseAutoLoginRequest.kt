/*
 * Builds an auto-login request for its ActionValue action, carrying a login type, an optional
 * redirect and its redirect type.
 */
package com.cytavel.advertbundle.business.lifehouse.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("cytavel.marketing.autoLoginLifeHouse")
class LifeHouseAutoLoginRequest(var loginType : Int = 0, var dbredirect : String? = null, var redirectType : Int = 0) : BaseRequest2(){

    /**
     * Read once from LocationManager when the request is built.
     */
    val cityCode = LocationManager.getInstance().cityCode2

}
