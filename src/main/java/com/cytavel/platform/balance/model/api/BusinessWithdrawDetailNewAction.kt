/*
 * Request under user.sub.account.withdrawDetail with optional money type, identity type and
 * business line code, all null until assigned.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("user.sub.account.withdrawDetail")
class BusinessWithdrawDetailNewAction: BaseBalanceAction() {

    var moneyType: Int? = null
    var identityType: Int? = null
    var bizLineCode: String? = null

}
