/*
 * Request body for the action named user.security.update, carrying password, oldPassword and token
 * fields.
 */
package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonGetter

@ActionValue("user.security.update")
class ModifySecurityPSWAction(
        val password: String? = "",        // 用户密码
        val oldPassword: String? = ""        // 用户密码
) : BaseRequest2() {
    var authToken: String? = null

    /**
     * The getter annotation fixes the JSON key to exactly kToken.
     */
    @get:JsonGetter("kToken")
    var kToken: String? = ""
}
