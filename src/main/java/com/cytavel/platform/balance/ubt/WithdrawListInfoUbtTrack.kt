/*
 * Sends analytics events for the withdrawal list page: enter and leave, tab clicks, and exposure
 * or click of withdrawal records and month rows. Each is tracked at once under PAGE_ID. It follows
 * the same pattern as the balance detail list tracker but reports withdrawal status and amount.
 * Its month rows carry no income or expense totals.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.WithdrawRecord
import com.cytavel.platform.balance.util.DateFormatUtil2

internal object WithdrawListInfoUbtTrack {

    const val PAGE_ID = "platform_withDraw_list"

    fun pageEvent(
        pageIn: Boolean,
        fromPage: String?,
        startDate: String?,
    ) {
        // pageIn true gives a page view and false a page-leave event. Both carry fromPage and the
        // formatted start date.
        val event = if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo(
            "fromDate",
            DateFormatUtil2.formatDateTime(startDate)
        )
        UbtTracker.getInstance().track(event)
    }

    fun tabSwitch(fromPage: String?, tabName: String?) {
        val event = ClickButtonEvent("platform", PAGE_ID, "platform_withDraw_tabclick")
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        UbtTracker.getInstance().track(event)
    }

    fun recordExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        record: WithdrawRecord,
    ) {
        // expose only picks exposure or click, and the fields that follow are the same for both.
        val event =
            if (expose) {
                ExposeEvent(
                    "platform",
                    PAGE_ID,
                    "platform_withDraw_data",
                    "platform_withDraw_data",
                    1
                )
            } else {
                ClickButtonEvent("platform", PAGE_ID, "platform_withDraw_data")
            }
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        // The status is sent in its string form, so a numeric status of 2 goes out as "2". A null
        // status becomes an empty string.
        event.putBusinessInfo("withDrawStatus", record.withdrawStatus?.toString() ?: "")
        event.putBusinessInfo("withDrawBalance", record.amount ?: "")
        // Formatted only when createDate is present, otherwise an empty string is sent.
        event.putBusinessInfo(
            "withDrawTime",
            record.createDate?.let { DateFormatUtil2.formatDateTime(it) } ?: ""
        )
        event.putBusinessInfo("withDrawTitle", record.des ?: "")
        event.putBusinessInfo("withDrawFlowId", record.applyNo ?: "")
        UbtTracker.getInstance().track(event)
    }

    fun monthExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        monthTime: String?,
        fromDate: String?
    ) {
        val event =
            if (expose) {
                ExposeEvent(
                    "platform",
                    PAGE_ID,
                    "platform_withDraw_list_month",
                    "platform_withDraw_list_month",
                    1
                )
            } else {
                ClickButtonEvent("platform", PAGE_ID, "platform_withDraw_list_month")
            }
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        // Joins DateFormatUtil2's year and padded month of monthTime with a hyphen. A null or
        // empty monthTime gives an empty string without calling the utility.
        event.putBusinessInfo(
            "year_month",
            if (!monthTime.isNullOrEmpty()) "${DateFormatUtil2.getYear(monthTime)}-${DateFormatUtil2.getPaddedMonth(monthTime)}" else ""
        )
        // fromDate goes to the formatter as is, null included.
        event.putBusinessInfo(
            "fromDate",
            DateFormatUtil2.formatDateTime(fromDate)
        )
        UbtTracker.getInstance().track(event)
    }

}
