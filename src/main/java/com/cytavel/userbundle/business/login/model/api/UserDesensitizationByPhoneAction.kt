/*
 * Parameters for the "user.account.getUserListByPhone" action; validateId has no default, so every
 * caller must pass it, even as null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.getUserListByPhone")
class UserDesensitizationByPhoneAction(
    var mobilePhone: String? = "",
    var validateId: String?,

    ) : BaseRequest2() {

    var ssid: String? = ""

    var challenge: String? = null
}
