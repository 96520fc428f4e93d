/*
 * Request body for accepting a task, tagged with action activity.dispatcher.distribute and method
 * acceptTask. City and ad codes are read from LocationManager once, at construction.
 */
package com.cytavel.advertbundle.ads.homepage.actions.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.dispatcher.distribute")
class ReceiveTaskRequest(var activityCode: String,
                         var param: String?
) : BaseRequest2() {
    val methodName = "acceptTask"
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2


}
