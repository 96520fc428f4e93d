/*
 * Reports analytics events for the balance detail list page to UbtTracker: page enter and leave,
 * tab clicks, and exposure or click of single balance records and of monthly summary rows. Each
 * method builds one event under PAGE_ID, attaches business fields and sends it at once, with no
 * state kept between calls. Nullable text inputs are written as empty strings, so each event of a
 * kind carries the same keys. Dates pass through DateFormatUtil2 before sending.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.util.DateFormatUtil2

internal object BalanceDetailListUbtTrack {

    /**
     * Page id shared by every event this object sends, so they all group under one page.
     */
    const val PAGE_ID = "platform_balance_list"

    fun pageEvent(
        pageIn: Boolean,
        fromPage: String?,
        startDate: String?,
    ) {
        // pageIn true gives a page view event and false a page-leave event, both with the same
        // fields.
        val event = if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)
        event.putBusinessInfo("fromPage", fromPage ?: "")
        // startDate is handed to DateFormatUtil2 as is, null included, so what a null yields is up
        // to that utility.
        event.putBusinessInfo(
            "fromDate",
            DateFormatUtil2.formatDateTime(startDate)
        )
        UbtTracker.getInstance().track(event)
    }

    fun tabSwitch(fromPage: String?, tabName: String?) {
        val event = ClickButtonEvent("platform", PAGE_ID, "platform_balance_list_tabclick")
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        UbtTracker.getInstance().track(event)
    }

    fun recordExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        balanceRecord: BalanceRecord,
    ) {
        // The expose flag only selects the event type. Both branches get the same fields below, so
        // a record's exposure and its click carry matching data.
        val event =
            if (expose) {
                ExposeEvent(
                    "platform",
                    PAGE_ID,
                    "platform_balance_list_data",
                    "platform_balance_list_data",
                    1
                )
            } else {
                ClickButtonEvent("platform", PAGE_ID, "platform_balance_list_data")
            }
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        // applyNo and des are reported under the keys balanceFlowId and balanceFlowTitle.
        event.putBusinessInfo("balanceFlowId", balanceRecord.applyNo ?: "")
        event.putBusinessInfo("balanceFlowTitle", balanceRecord.des ?: "")
        // createDate is formatted only when present. Otherwise the key gets an empty string and
        // the formatter is not called.
        event.putBusinessInfo(
            "balanceFlowTime",
            balanceRecord.createDate?.let { DateFormatUtil2.formatDateTime(it) } ?: ""
        )
        event.putBusinessInfo("changeBalance", balanceRecord.amount ?: "")
        event.putBusinessInfo("user_balance", balanceRecord.afterAmount ?: "")
        UbtTracker.getInstance().track(event)
    }

    fun monthExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        monthTime: String?,
        income: String?,
        expend: String?,
        fromDate: String?
    ) {
        val event =
            if (expose) {
                ExposeEvent(
                    "platform",
                    PAGE_ID,
                    "platform_balance_list_month",
                    "platform_balance_list_month",
                    1
                )
            } else {
                ClickButtonEvent("platform", PAGE_ID, "platform_balance_list_month")
            }
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        // Joins DateFormatUtil2's year and padded month of monthTime with a hyphen. A null or
        // empty monthTime gives an empty string without calling the utility.
        event.putBusinessInfo(
            "year_month",
            if (!monthTime.isNullOrEmpty()) "${DateFormatUtil2.getYear(monthTime)}-${DateFormatUtil2.getPaddedMonth(monthTime)}" else ""
        )
        event.putBusinessInfo("balanceIncome", income ?: "")
        event.putBusinessInfo("balanceExpend", expend ?: "")
        event.putBusinessInfo(
            "fromDate",
            DateFormatUtil2.formatDateTime(fromDate)
        )
        UbtTracker.getInstance().track(event)
    }

}
