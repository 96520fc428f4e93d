/*
 * Reports entry to or exit from the withdraw page to the shared tracker, choosing the event type
 * from pageIn and attaching the origin page.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object WithdrawMainUbtTrack {

    const val PAGE_ID = "platform_balance_withdraw"

    fun pageEvent(pageIn: Boolean, fromPage: String?) {
        val event: BaseUbtEvent = if (pageIn) {
            PageViewEvent("platform", PAGE_ID)
        } else {
            PageViewOutEvent("platform", PAGE_ID)
        }
        // A null fromPage is sent as an empty string, so the key is always present.
        event.putBusinessInfo("fromPage", fromPage?:"")
        UbtTracker.getInstance().track(event)
    }
}
