/*
 * Builds analytics events for payment failures and sends each one through the shared UbtTracker
 * singleton. Each function copies fields from an optional AggregateData, taking order details only
 * from the first entry of ordersData, and then tracks a single event. The two trace functions wrap
 * all of their work in try/catch, so an Exception thrown while building or sending the event is
 * swallowed; preCheckError has no such guard.
 */
package com.cytavel.allpay.agentpay.ubt

import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtEvent

object HBAllPayManagerTrack {

    @JvmStatic
    fun preCheckError(aggregateData: AggregateData?, errorCode: Int?, errorMsg: String?) {
        val trackEvent = UbtEvent("apmError_StandardCashier_ComfirmpayError", "platform")
        // A null aggregateData still sends the event, carrying only the error fields.
        aggregateData?.let {
            trackEvent.putParam("channelCode", it.channel)
            trackEvent.putParam("business_line_code", it.businessType)
            // Only the first order is reported, and the emptiness check keeps index 0 from failing
            // on an empty list.
            if (!it.ordersData.isNullOrEmpty()) {
                trackEvent.putParam("business_trade_no", it.ordersData[0].orderId)
                trackEvent.putParam("order_voucher_no", it.ordersData[0].guid)
                trackEvent.putParam("businessOperateCode", it.ordersData[0].chargeType)
            }
        }
        // Each error field is added only when it is present, so a null code or message leaves that
        // key out of the event.
        errorCode?.let {
            trackEvent.putParam("errorCode", it.toString())
        }
        errorMsg?.let {
            trackEvent.putParam("failingReason", it)
        }

        UbtTracker.getInstance().track(trackEvent)
    }

    @JvmStatic
    fun traceChannelResult(code: String?, aggregateData: AggregateData?) {
        try {
            val trackEvent = UbtEvent("apmError_PaySdk", "platform")
            aggregateData?.let {
                trackEvent.putParam("business_line_code", it.businessType)
                // 资金渠道
                trackEvent.putParam("fund_channels", it.channel)
                if (!it.ordersData.isNullOrEmpty()) {
                    trackEvent.putParam("business_trade_no", it.ordersData[0].orderId)
                    trackEvent.putParam("order_voucher_no", it.ordersData[0].guid)
                }
                // isComposePay is set only when composeInfo exists; otherwise the key is absent
                // rather than 0.
                if (it.composeInfo != null) {
                    trackEvent.putParam("isComposePay", 1)
                    trackEvent.putParam("composeBalanceChannel", it.composeInfo?.channelCode)
                }
            }
            // statusCode is always sent, and a null code becomes an empty string.
            trackEvent.putParam("statusCode", code ?: "")
            UbtTracker.getInstance().track(trackEvent)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun traceConfirmPayFail(code: String?, msg: String?, aggregateData: AggregateData?) {
        try {
            // Unlike the other two functions, this sends a page-view event and stores its values
            // as business info rather than params.
            val event = PageViewEvent("platform", "PaymentError").apply {
                putBusinessInfo("ApiName", "com.alphapay.paymentOrder.pay")
                putBusinessInfo("ErrorCode", code ?: "")
                putBusinessInfo("ErrorMsg", msg ?: "")
                // All order-related fields, including amount and channel, are sent only when there
                // is at least one order; otherwise only the API name and the error fields go out.
                if (aggregateData != null && !aggregateData.ordersData.isNullOrEmpty()) {
                    putBusinessInfo("business_trade_no", aggregateData.ordersData[0].orderId)
                    putBusinessInfo("order_voucher_no", aggregateData.ordersData[0].guid)
                    putBusinessInfo("business_line_code", aggregateData.businessType)
                    putBusinessInfo("order_amount", aggregateData.amount.toString())
                    putBusinessInfo("fund_channels", aggregateData.channel)
                }
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
        }
    }

}
