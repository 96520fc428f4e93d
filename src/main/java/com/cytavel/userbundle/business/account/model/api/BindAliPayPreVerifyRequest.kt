/*
 * Request body for a pre-verify step of account binding, sent under the action named in
 * @ActionValue.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.withdraw.bindingAliPay.preVerify")
data class BindAliPayPreVerifyRequest(
        var guid: String? = "",
        var bindingAccount: String = "",
        var name: String? = ""
) : BaseRequest2()
