/*
 * Request body for user.security.save with one password that defaults to empty. @JvmOverloads lets
 * Java callers build it without arguments.
 */
package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonGetter

@ActionValue("user.security.save")
class SetSecurityPSWAction @JvmOverloads constructor(
        var password: String? = ""        // 用户密码
) : BaseRequest2() {

    @get:JsonGetter("kToken")
    var kToken: String? = ""
}
