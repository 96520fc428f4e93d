/*
 * Sends analytics events for the business balance main page: enter and leave, the balance detail
 * button click, and the detail popup's exposure and item clicks. Events are tagged with
 * bizLineCode instead of balance amounts and go straight to UbtTracker under PAGE_ID.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

internal object BusinessBalanceMainUbtTrack {
    //页面埋点page_id
    const val PAGE_ID: String = "BUSINESS_ALPHAPAY_BALANCE"

    //页面进入、退出
    fun pageEvent(pageIn: Boolean, fromPage: String?) {
        val event =
            if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent(
                "platform",
                PAGE_ID
            )
        // fromPage is attached only when non-empty, so a missing value leaves the key out.
        if (!fromPage.isNullOrEmpty()) {
            event.putBusinessInfo("fromPage", fromPage)
        }
        UbtTracker.getInstance().track(event)
    }



    //账户余额明细按钮
    fun detailBtnOrClick(
        bizLineCode: String?,
    ) {
        val event = ClickButtonEvent("platform", PAGE_ID, "balanceMingxiBtn")
        event.putBusinessInfo("bizLineCode", bizLineCode?:"")
        UbtTracker.getInstance().track(event)
    }

    //账户余额明细列表
    fun detailItemBtnClick(
        clickText: String?,
        bizLineCode: String?,
    ) {
        // clickText names the popup item that was tapped. It and bizLineCode default to empty
        // strings.
        val event = ClickButtonEvent("platform", PAGE_ID, "platformBalanceMingxiPop")
        event.putBusinessInfo("clickText", clickText?:"")
        event.putBusinessInfo("bizLineCode", bizLineCode?:"")
        UbtTracker.getInstance().track(event)
    }

    //账户余额明细列表曝光
    fun detailPopExpose(
        bizLineCode: String?,
    ) {
        val event = ExposeEvent("platform", PAGE_ID, "platformBalanceMingxiPop", "platformBalanceMingxiPop", 1)
        event.putBusinessInfo("bizLineCode", bizLineCode?:"")
        UbtTracker.getInstance().track(event)
    }




}
