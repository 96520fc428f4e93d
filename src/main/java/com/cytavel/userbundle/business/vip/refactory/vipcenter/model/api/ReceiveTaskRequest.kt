/*
 * Builds the request tagged aries.task.receiveTask. It carries the caller's taskGuid, a fixed
 * channel, and the cityCode and adCode copied from LocationManager when the object is constructed.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("aries.task.receiveTask")
class ReceiveTaskRequest(var taskGuid: String) : BaseRequest2() {

    val channel = "62"
    val cityCode: String = LocationManager.getInstance().cityCode2
    val adCode: String = LocationManager.getInstance().adCode2
}
