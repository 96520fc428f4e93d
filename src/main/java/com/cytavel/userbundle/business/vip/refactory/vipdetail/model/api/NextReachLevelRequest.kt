/*
 * Parameterless request for the action named in @ActionValue, carrying a fixed channel and the
 * city and ad codes read from LocationManager when it is constructed.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "aries.level.getUserNextReachLevel")
class NextReachLevelRequest : BaseRequest2() {
    val channel = "62"
    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2
}
