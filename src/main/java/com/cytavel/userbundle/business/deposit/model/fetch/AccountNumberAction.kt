/*
 * Body for manRefund, in which type defaults to 1, name defaults to empty, and only account can be
 * reassigned.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.deposit.manRefund")
class AccountNumberAction(var account: String? = null,
                          val name: String = "",
                          val type: Int = 1, val reasonDesc: ArrayList<String>? = null) : BaseRequest2()
