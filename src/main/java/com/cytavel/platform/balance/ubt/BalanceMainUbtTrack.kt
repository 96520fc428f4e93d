/*
 * Sends analytics events for the balance main page: enter and leave, exposure and click of the
 * notice card messages, and clicks and exposure of the balance detail button and popup. Every
 * event goes straight to UbtTracker under PAGE_ID. The two notice methods share buildNoticeCommon,
 * so exposure and click carry the same joined message text and count. Unlike the list trackers,
 * fromPage is added only when non-empty, so a missing value leaves the key absent rather than
 * blank.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.GuideMessage

internal object BalanceMainUbtTrack {
    //页面埋点page_id
    const val PAGE_ID: String = "ALPHAPAY_BALANCE"

    //页面进入、退出
    fun pageEvent(pageIn: Boolean, fromPage: String?) {
        val event =
            if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent(
                "platform",
                PAGE_ID
            )
        // A null or empty fromPage leaves the key out entirely.
        if (!fromPage.isNullOrEmpty()) {
            event.putBusinessInfo("fromPage", fromPage)
        }
        UbtTracker.getInstance().track(event)
    }

    //信息卡曝光
    fun noticeCardExpose(fromPage: String?, msgList: List<GuideMessage>) {
        val event =
            ExposeEvent("platform", PAGE_ID, "ALPHAPAY_BALANCE_MESSAGE", "ALPHAPAY_BALANCE_MESSAGE", 1)
        if (!fromPage.isNullOrEmpty()) {
            event.putBusinessInfo("fromPage", fromPage)
        }
        buildNoticeCommon(event, msgList)
        UbtTracker.getInstance().track(event)
    }

    //信息卡点击
    fun noticeCardClick(
        fromPage: String?,
        msgList: List<GuideMessage>,
        clickMsg: GuideMessage,
        index: Int,
    ) {
        val event = ClickButtonEvent("platform", PAGE_ID, "ALPHAPAY_BALANCE_MESSAGE")
        if (!fromPage.isNullOrEmpty()) {
            event.putBusinessInfo("fromPage", fromPage)
        }
        event.putBusinessInfo("msgNum", msgList.map { it.message }.size)
        // index is whatever position the caller passes for the clicked message, and it is sent
        // next to that message's text.
        event.putBusinessInfo("clickMsg", index)
        event.putBusinessInfo("clickMsgText", clickMsg.message)

        // Runs after the click-specific fields, so the msgNum it writes is the final value for
        // that key. It is the same list size as the one above.
        buildNoticeCommon(event, msgList)
        UbtTracker.getInstance().track(event)
    }

    //账户余额明细按钮
    fun detailBtnOrClick(
        user_balance: String?,
        waitSettlementBalance: String?,
    ) {
        // Both balance amounts are sent as given, and a null becomes an empty string.
        val event = ClickButtonEvent("platform", PAGE_ID, "balanceMingxiBtn")
        event.putBusinessInfo("waitSettlementBalance", waitSettlementBalance?:"")
        event.putBusinessInfo("user_balance", user_balance?:"")
        UbtTracker.getInstance().track(event)
    }

    //账户余额明细列表
    fun detailItemBtnClick(
        clickText: String?,
        user_balance: String?,
        waitSettlementBalance: String?,
    ) {
        val event = ClickButtonEvent("platform", PAGE_ID, "platformBalanceMingxiPop")
        event.putBusinessInfo("clickText", clickText?:"")
        event.putBusinessInfo("waitSettlementBalance", waitSettlementBalance?:"")
        event.putBusinessInfo("user_balance", user_balance?:"")
        UbtTracker.getInstance().track(event)
    }

    //账户余额明细列表曝光
    fun detailPopExpose(
        user_balance: String?,
        waitSettlementBalance: String?,
    ) {
        // Exposure of the detail popup uses the same element name as the item clicks, so the two
        // can be matched.
        val event = ExposeEvent("platform", PAGE_ID, "platformBalanceMingxiPop", "platformBalanceMingxiPop", 1)
        event.putBusinessInfo("waitSettlementBalance", waitSettlementBalance?:"")
        event.putBusinessInfo("user_balance", user_balance?:"")
        UbtTracker.getInstance().track(event)
    }

    //消息文本以&&拼接，并记录消息条数
    private fun buildNoticeCommon(event: BaseUbtEvent, msgList: List<GuideMessage>) {
        // Puts "&&" between messages and none after the last. Messages A, B, C give "A&&B&&C" with
        // msgNum 3. A single message gives just "A". An empty list gives "" with msgNum 0.
        val messageList = msgList.map { it.message }
        var str = ""
        messageList.forEachIndexed { index, s ->
            str += if (index != messageList.size - 1) {
                "$s&&"
            } else {
                s
            }
        }
        event.putBusinessInfo("Msg", str)
        event.putBusinessInfo("msgNum", messageList.size)
    }





}
