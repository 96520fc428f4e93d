/*
 * Sends analytics events for the customer bill list page: enter and leave, a help click, and a
 * click on a bill record. Each is tracked at once under PAGE_ID. Null text fields are sent as
 * empty strings, so each event always carries its full set of keys.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.BillRecord
import com.cytavel.platform.balance.util.DateFormatUtil2

internal object BillDetailListUbtTrack {

    const val PAGE_ID = "platform_customer_bill"

    fun pageEvent(
        pageIn: Boolean,
        fromPage: String?,
        startDate: String?,
    ) {
        val event = if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)
        // fromPage is always written, and it is empty when null.
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo(
            "fromDate",
            DateFormatUtil2.formatDateTime(startDate)
        )
        UbtTracker.getInstance().track(event)
    }

    fun helpClick() {
        // Carries no business fields, only the click id.
        val event = ClickButtonEvent("platform", PAGE_ID, "platform_bill_qa")
        UbtTracker.getInstance().track(event)
    }

    fun recordClick(
        fromPage: String?,
        billRecord: BillRecord,
    ) {
        val event =
            ClickButtonEvent("platform", PAGE_ID, "platform_customer_bill_click")
        // Record fields are renamed for reporting: chargeSourceName goes out as payChannel and
        // orderVoucherAmount as billAmount.
        event.putBusinessInfo("payChannel", billRecord.chargeSourceName ?: "")
        event.putBusinessInfo("discountsAmount", billRecord.discountsAmount ?: "")
        event.putBusinessInfo("billAmount",  billRecord.orderVoucherAmount ?: "")
        // finishTime is formatted only when present, otherwise an empty string is sent.
        event.putBusinessInfo(
            "finishTime",
            billRecord.finishTime?.let { DateFormatUtil2.formatDateTime(it) } ?: ""
        )
        event.putBusinessInfo("desc", billRecord.desc ?: "")
        event.putBusinessInfo("fundTradeNo", billRecord.fundTradeNo ?: "")
        event.putBusinessInfo("fromPage", fromPage ?: "")
        UbtTracker.getInstance().track(event)
    }

}
