/*
 * Request for a user's bound-card details, keyed by the user's guid, under the action named in
 * @ActionValue.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.withdraw.getRealName")
class GetAccountBindCardInfoRequest(
        var guid: String = ""
) : BaseRequest2()
