/*
 * Request body for the event.platform.upload action: caller-supplied user and event ids, location
 * codes captured at construction, fixed page and type values, and a clientId set afterwards.
 */
package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("event.platform.upload")
class ScanEventRequest(
    val userNewId:String = "",
    // 事件id
    val eventId: String = ""
) : BaseRequest2() {
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2
    val pageNo: Int = 1000
    val eventType: Int = 1 // 业务类型
    var clientId: String? = null

}
