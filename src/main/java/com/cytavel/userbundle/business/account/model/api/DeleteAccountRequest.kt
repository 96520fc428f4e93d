/*
 * Request that deletes one bound card, identified by cardGuid, for the user identified by guid.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.withdraw.deleteOneCard")
data class DeleteAccountRequest(
        var cardGuid: String = "",
        var guid: String = ""
): BaseRequest2()
