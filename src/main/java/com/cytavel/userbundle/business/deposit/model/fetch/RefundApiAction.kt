/*
 * Body for depositRefund that carries only an optional list of reason texts.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.deposit.refund")
class RefundApiAction(val reasonDesc: ArrayList<String>? = null) : BaseRequest2()
