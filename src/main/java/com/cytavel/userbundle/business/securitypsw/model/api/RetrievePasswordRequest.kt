/*
 * Request body for user.security.forgetPassWord. It takes a non-null mobile number, code and
 * password, plus optional authToken and kToken.
 */
package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonGetter

/**
 *  找回密码
 */
@ActionValue("user.security.forgetPassWord")
class RetrievePasswordRequest(
        var mobile: String,
        var code: String,
        var password: String
) : BaseRequest2() {
    var authToken: String? = null

    @get:JsonGetter("kToken")
    var kToken: String? = ""
}
