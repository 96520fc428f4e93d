/*
 * Request with no fields that asks for the list of account types; only its action value
 * distinguishes it.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.withdraw.accountTypeList")
class GetAccountTypeListRequest : BaseRequest2()
