/*
 * Request for the setup.init.configData action that carries cityCode and adCode, both read from
 * LocationManager when the instance is created.
 */
package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("setup.init.configData")
class ShowAddressAction : BaseRequest2(){

    val cityCode = LocationManager.getInstance().cityCode2

    val adCode = LocationManager.getInstance().adCode2
}
