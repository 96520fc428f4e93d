package com.cytavel.userbundle.business.ThirdAuth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Asks for the partner's authorisation info (redirect address, scopes, protocol) for the given
 * platform at the current position.
 */
@ActionValue("user.account.thirdAuthInfo")
class UserThirdAuthInfoRequest(
    var platform: String?,
    var lng: String?,
    var lat: String?
) : BaseRequest2() {
    /** The partner's redirect address, URL-encoded, when the caller has one. */
    var redirectUrl: String? = null
}
