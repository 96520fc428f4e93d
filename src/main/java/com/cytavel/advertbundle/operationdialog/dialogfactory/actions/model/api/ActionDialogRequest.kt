/*
 * Builds the request for the action named in the annotation, carrying the given department, two
 * fixed values and the city and ad codes read from LocationManager.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.app.usageScene")
class ActionDialogRequest(
        var department: String
) : BaseRequest2() {
    val scene: String = "1"
    val channelId: String = "4"
    /**
     * Both codes are read once, when the request object is constructed, and either may be null.
     */
    val cityCode: String? = LocationManager.getInstance().getCityCode2()
    val adCode: String? = LocationManager.getInstance().getAdCode2()
}
