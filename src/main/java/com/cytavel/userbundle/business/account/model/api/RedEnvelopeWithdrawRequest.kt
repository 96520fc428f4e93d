/*
 * Request body for the red envelope withdraw action, holding an amount, a card guid and a guid.
 * All three are nullable strings defaulting to empty, so the amount travels as text.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.withdraw.redEnvelopeWithdraw")
data class RedEnvelopeWithdrawRequest(
        var amount: String? = "",
        var cardGuid: String? = "",
        var guid: String? = ""
) : BaseRequest2()
