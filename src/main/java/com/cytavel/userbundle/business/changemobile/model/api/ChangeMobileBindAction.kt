/*
 * Carries the new mobile and code for the bind-mobile action, plus a token assigned later and
 * location codes captured at creation.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.bindMobile")
class ChangeMobileBindAction(var mobile: String? = null,
                             val code: String? = null) : BaseRequest2() {
    @JvmField
    var authToken: String? = null
    var cityCode: String? = LocationManager.getInstance().cityCode2
    var adCode: String? = LocationManager.getInstance().getAdCode2()
}
