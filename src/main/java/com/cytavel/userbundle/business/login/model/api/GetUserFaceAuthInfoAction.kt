/*
 * Request for the user.face.authInfo action where cardId and scene are non-null and default to
 * empty strings, while mobile, encryptUid and clientId default to null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.face.authInfo")
class GetUserFaceAuthInfoAction(
    var mobile: String? = null,
    var cardId: String = "",
    var scene: String = "",
    var encryptUid: String? = null
) : BaseRequest2() {
    var clientId: String? = null
}
