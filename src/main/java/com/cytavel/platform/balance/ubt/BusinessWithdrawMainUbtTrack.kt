/*
 * Builds the page view or page-leave event for the business withdraw page, tagged with the origin
 * page, which is empty when null.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

internal object BusinessWithdrawMainUbtTrack {

    const val PAGE_ID = "platform_business_balance_withdraw"

    fun pageEvent(
        pageIn: Boolean,
        fromPage: String?,
    ) {
        val event =
            if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)
        event.putBusinessInfo("fromPage", fromPage ?: "")
    }

}
