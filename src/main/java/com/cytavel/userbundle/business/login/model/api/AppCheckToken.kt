/*
 * Request for the user.auth.appCheckToken action carrying checkToken, cityCode and checkSn, with
 * ssid and clientId left mutable for callers.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.auth.appCheckToken")
class AppCheckToken(
    var checkToken: String?,
    var cityCode: String?,
    var checkSn: String?
) : BaseRequest2() {
    var ssid: String? = ""
    var clientId: String? = null
}
