/*
 * Paged request for the "user.deposit.detail" action, starting at offset with a fixed page size.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.deposit.detail")
class PayHistoryAction(val offset: Int = 0) : BaseRequest2() {
    /**
     * Fixed at 20, so callers page by moving offset in steps of this size.
     */
    val limit: Int = 20
}
