/*
 * Requests the withdrawal channel list, with scene set to balanceWithdraw unless the caller
 * overrides it.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("com.alphapay.withdraw.channelList")
class WithdrawAccountsAction : BaseBalanceAction() {
    var scene: String = "balanceWithdraw"
}
