/*
 * Builds the request tagged aries.level.getUserLevelProperty. It carries a fixed channel, property
 * types 0 to 4, and the city and ad codes read from LocationManager when the object is built.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("aries.level.getUserLevelProperty")
class UserPropertyRequest : BaseRequest2() {
    val channel = "62"
    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2
    val propertyTypes = arrayOf(0, 1, 2, 3, 4)
}
