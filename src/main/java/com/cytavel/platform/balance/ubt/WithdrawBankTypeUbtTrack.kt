/*
 * Reports entering and leaving the bank card list page to UbtTracker, and fromPage is always sent,
 * empty when null.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

internal object WithdrawBankTypeUbtTrack {

    const val PAGE_ID = "platform_bankcard_list_page"

    fun pageEvent(
        pageIn: Boolean,
        fromPage: String?,
        bankName: String?,
    ) {
        val event =
            if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)
        event.putBusinessInfo("fromPage", fromPage ?: "")
        // bankName is added only when non-empty, so a missing name leaves the key out rather than
        // blank.
        if (bankName.isNullOrEmpty().not()) {
            event.putBusinessInfo("bankName", bankName)
        }
        UbtTracker.getInstance().track(event)
    }

}
