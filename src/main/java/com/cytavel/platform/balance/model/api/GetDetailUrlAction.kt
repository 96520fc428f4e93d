/*
 * Request under account.detail.url sending the source page, business line code, identity type and
 * money type, each null until the caller sets it.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.detail.url")
class GetDetailUrlAction : BaseBalanceAction() {

    var fromPage: String? = null
    var bizLineCode: String? = null
    var identityType: Int? = null
    var moneyType: Int? = null

}
