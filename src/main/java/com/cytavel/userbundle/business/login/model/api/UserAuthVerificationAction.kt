/*
 * Parameters for the "user.auth.verification" action; mobile, verificationAuthToken and encryptUid
 * are nullable vars defaulting to empty strings.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.auth.verification")
class UserAuthVerificationAction(
    var mobile: String? = "",
    var verificationAuthToken: String? = "",
    var encryptUid: String? = "",
) : BaseRequest2()
