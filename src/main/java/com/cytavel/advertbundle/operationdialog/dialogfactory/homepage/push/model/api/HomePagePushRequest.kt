/*
 * Request for action marketing.newApp.push that carries the city and ad codes read from
 * LocationManager when the object is built.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("marketing.newApp.push")
class HomePagePushRequest : BaseRequest2() {
    val cityCode = LocationManager.getInstance().cityCode2

    val adCode = LocationManager.getInstance().adCode2
}
