/*
 * Request for the user.account.sendCodeV2 action, carrying capText, mobile and scene together with
 * the current city and area codes.
 */
package com.cytavel.userbundle.business.captcha.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.account.sendCodeV2")
data class GetCaptchaRequest(var capText: String? = "",
                             var mobile: String? = "",
                             var scene:String? = ""
): BaseRequest2() {
    /**
     * Both codes are read from LocationManager once, when the object is built; as body properties
     * they are left out of the data class equals and copy.
     */
    var cityCode = LocationManager.getInstance().getCityCode2()
    var adCode = LocationManager.getInstance().getAdCode2()
}
