/*
 * Request that submits an account binding, carrying the account, its institution classification,
 * an auth code, a verify id and an optional scene.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.withdraw.submitBingCard")
data class BindCardRequest(
        var guid: String = "",

        var bindingAccount: String = "",

        var paymentInstitutionClassification: String = "",
        var authCode: String? = "",
        var verifyId: String? = "",
        var scene: String? = null
): BaseRequest2()
