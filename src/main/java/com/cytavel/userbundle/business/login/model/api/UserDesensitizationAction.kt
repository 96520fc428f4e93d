/*
 * Parameters for the "user.account.getUserDesensitizationByPersonalId" action; ssid, name and
 * challenge are set after construction.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.getUserDesensitizationByPersonalId")
class UserDesensitizationAction(
    var personalId: String? = "",
    var validateId: String? = null,

    ) : BaseRequest2() {

    var ssid: String? = ""

    var name: String? = ""

    /**
     * Null by default, unlike ssid and name.
     */
    var challenge: String? = null
}
