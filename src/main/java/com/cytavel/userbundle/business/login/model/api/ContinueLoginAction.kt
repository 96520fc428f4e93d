/*
 * Request for the user.account.goonQuickLanding action where every field, coordinates included, is
 * a string defaulting to empty, so an unset field holds "" rather than null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.goonQuickLanding")
class ContinueLoginAction(
    var faceOrderId: String? = "",
    var longitude: String? = "",
    var latitude: String? = "",
    var cityCode: String? = "",
    var adCode: String? = "",
    var mobile: String? = ""
) : BaseRequest2()
