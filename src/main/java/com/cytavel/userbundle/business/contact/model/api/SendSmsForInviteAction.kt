/*
 * Invitation SMS request body, tagged with its action name, carrying one optional phone number.
 */
package com.cytavel.userbundle.business.contact.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.invite.sendSmsForInvite")
class SendSmsForInviteAction(
        val phone: String? = null
) : BaseRequest2()
