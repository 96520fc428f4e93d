/*
 * Request under user.account.withdrawDetail.new that adds no fields beyond the SDK version.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("user.account.withdrawDetail.new")
class WithdrawDetailNewAction: BaseBalanceAction() {
}
