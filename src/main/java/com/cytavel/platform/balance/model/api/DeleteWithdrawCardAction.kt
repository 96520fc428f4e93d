/*
 * Request to delete one withdrawal card by guid; it extends BaseRequest2 directly, so it carries
 * no balanceSdkVersion.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.withdraw.deleteOneCard")
data class DeleteWithdrawCardAction(var cardGuid: String = "") : BaseRequest2()
