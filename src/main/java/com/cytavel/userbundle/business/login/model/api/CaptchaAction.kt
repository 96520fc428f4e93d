/*
 * Request for the user.account.sendCodeV2 action carrying capText, mobile and scene, all optional
 * and null by default.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.sendCodeV2")
class CaptchaAction(

    var capText: String? = null,
    var mobile: String? = null,
    var scene: String? = null,
) : BaseRequest2() {
    /**
     * Read once from the LocationManager singleton when the request is built, so a later location
     * change does not update this request.
     */
    var cityCode: String? = LocationManager.getInstance().cityCode2

    var adCode: String? = LocationManager.getInstance().adCode2
}
