/*
 * Request body for the "activity.app.usageScene" action, carrying department, visit and scene plus
 * a fixed channelId and the current location codes.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.app.usageScene")
class FallRedPacketDialogRequest(
        var department: String,
        var visit: String? = null,
        val scene: String? = null
) : BaseRequest2() {
    val channelId = "4"
    /**
     * The location codes are captured at construction; build a new request to pick up a changed
     * location.
     */
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2

}
