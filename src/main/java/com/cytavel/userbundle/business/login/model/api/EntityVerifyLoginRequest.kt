/*
 * Request for the user.account.riskReviewLogin action built from an authToken; loginGuid defaults
 * to UserLoginUbt.getLoginGuid() evaluated at construction, so it holds the guid current then.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.userbundle.ubt.UserLoginUbt

@ActionValue("user.account.riskReviewLogin")
class EntityVerifyLoginRequest(
    var authToken: String?,
    var loginGuid: String? = UserLoginUbt.getLoginGuid()
) : BaseRequest2(){
    var ssid: String? = ""
    var clientId: String? = null
}
