/*
 * Requests one bill's detail by fund trade number and finish time, both null until set.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.bill.detail")
class BillDetailInfoAction : BaseBalanceAction() {

    var fundTradeNo: String? = null
    var finishTime: String? = null

}
