/*
 * Body for the user.account.withdraw action; amount defaults to 0.0 and is the only mutable field,
 * while the Alipay and card fields default to null.
 */
package com.cytavel.userbundle.business.cash.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.withdraw")
class WithdrawSubmitAction(
    var amount: Double = 0.0,
    val aliPayAccount: String? = null,
    val cardGuid: String? = null,
    val aliPayName: String? = null

) : BaseRequest2()
