/*
 * Requests one withdrawal's detail by guid, apply number and creation date, all optional strings.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.withdraw.detail")
class WithdrawDetailInfoAction : BaseBalanceAction() {

    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null

}
