/*
 * Body for accountRefund, in which the reasons, refund money and return amount are all nullable,
 * and only reasonDesc can be reassigned.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.refund")
class AccountRefundApiAction(var reasonDesc: ArrayList<String>? = null,
                             val refundMoney: String? = null,
                             val returnAmount: String? = null) : BaseRequest2()
