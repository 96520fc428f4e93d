/*
 * Request for the marketing.popupWindow action, sending the business type plus the city and ad
 * codes LocationManager holds when the request object is built.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("marketing.popupWindow")
class HomePageDialogRequest(
        var businessType: Int
) : BaseRequest2() {
    val cityCode: String? = LocationManager.getInstance().cityCode2
    val adCode: String? = LocationManager.getInstance().adCode2
}
