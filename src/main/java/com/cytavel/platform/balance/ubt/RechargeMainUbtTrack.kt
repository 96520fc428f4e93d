/*
 * Reports entering and leaving the wallet recharge page to UbtTracker. fromPage is always present
 * and is empty when null, and PAGE_ID stays private to this object.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

internal object RechargeMainUbtTrack {
    //页面埋点page_id
    private const val PAGE_ID: String = "platform_wallet_recharge"

    //页面进入、退出
    fun pageEvent(pageIn: Boolean, fromPage: String?) {
        val event =
            if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent(
                "platform",
                PAGE_ID
            )
        event.putBusinessInfo("fromPage", fromPage ?: "")
        UbtTracker.getInstance().track(event)
    }
}
