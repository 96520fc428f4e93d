/*
 * Request for "moon.scene.award". Unlike NewRedPacketDialogRequest, all four constructor values
 * are required non-null strings.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("moon.scene.award")
class RecieveNewRedPackageRequest(
        val activityCode: String,
        var department: String,
        var eventCode: String,
        val scene: String

) : BaseRequest2() {
    val channelId = "4"
    /**
     * The location codes are captured at construction, and param holds the same single entry as
     * NewRedPacketDialogRequest.
     */
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2
    val param: Map<String, Any> = mapOf("goodLuckVer" to "1")

}
