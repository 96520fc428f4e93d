/*
 * Request body for the "activity.app.usageSceneByCode" action. It matches
 * FallRedPacketDialogRequest but adds an optional activityCode.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.app.usageSceneByCode")
class FallRedPacketDialogActivityRequest(
        var department: String,
        var visit: String? = null,
        var activityCode: String? = null,
        val scene: String? = null
) : BaseRequest2() {
    val channelId = "4"
    /**
     * cityCode and adCode are read from LocationManager once, when the request is constructed, so
     * a reused request keeps the old location.
     */
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2

}
