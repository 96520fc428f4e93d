/*
 * Has the same fields as FallRedPacketDialogRequest but is sent to "moon.scene.launch" and adds a
 * fixed param map.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("moon.scene.launch")
class NewRedPacketDialogRequest(
        var department: String,
        var visit: String? = null,
        val scene: String? = null
) : BaseRequest2() {
    val channelId = "4"
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2
    /**
     * The map is built for each instance with one fixed entry and never comes from the caller.
     */
    val param: Map<String, Any> = mapOf("goodLuckVer" to "1")
}
