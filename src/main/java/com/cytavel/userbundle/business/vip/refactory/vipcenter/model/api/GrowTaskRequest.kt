/*
 * Builds the request tagged aries.task.getUserTask. It has a fixed channel, and cityCode and
 * adCode are copied from LocationManager when the object is built.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("aries.task.getUserTask")
class GrowTaskRequest : BaseRequest2() {
    val channel = "62"
    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2
}
