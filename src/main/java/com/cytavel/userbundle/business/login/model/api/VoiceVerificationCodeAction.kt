/*
 * Parameters for the "user.account.sendVoiceCode" action; mobile is a val, fixed once the request
 * is built.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.sendVoiceCode")
class VoiceVerificationCodeAction(
    val mobile: String? = null,
) : BaseRequest2()
