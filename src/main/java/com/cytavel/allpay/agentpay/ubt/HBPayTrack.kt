/*
 * Reports the launch and the outcome of sign-and-pay payments as analytics events. Both public
 * functions first map the channel code to a sign-channel label, and they return without tracking
 * when the channel is not one of the mapped types. The caller fills a ResultTrackBean with the
 * outcome, where a null errorCode means success. The order voucher is the first order's guid, with
 * its orderId used as a fallback.
 */
package com.cytavel.allpay.agentpay.ubt

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent

object HBPayTrack {
    /**
     * Result codes written to the isSuccess and openStatus params.
     */
    private const val FAILED = 0//失败（除掉取消之外的所有失败）
    private const val SUCCESS = 1//成功
    private const val TIMEOUT = 2//超时
    private const val CANCEL = 3//取消（用户主动取消）

    /**
     * Carries the outcome into payAndSignResult, where errorCode and errorMsg decide the reported
     * status and failure message.
     */
    class ResultTrackBean {
        var errorCode: Int? = null
        var errorMsg: String? = null
        var queryTimes: Int? = null
        var queryDuration: Float? = null
    }

    /**
     * 签约支付调起事件
     */
    @JvmStatic
    fun payAndSignCall(aggregateData: AggregateData) {
        val signChannel = getTrackSignChannel(aggregateData.channel)
        if (signChannel.isNullOrEmpty()) return
        val trackEvent = UbtEvent("triggerExpose_payAndSign", "platform")
        trackEvent.putParam("businessType", aggregateData.businessType)
        trackEvent.putParam("actionOrigin", aggregateData.actionOrigin)
        trackEvent.putParam("signChannel", signChannel)
        val orders = aggregateData.ordersData
        if (!orders.isNullOrEmpty()) {
            // Falls back to orderId when guid is null or empty; if both are empty, no voucher key
            // is sent.
            var guid = orders[0].guid
            if (guid.isNullOrEmpty()) {
                guid = orders[0].orderId
            }
            if (!guid.isNullOrEmpty()) {
                trackEvent.putParam("order_voucher_no", guid)
            }
        }
        UbtTracker.getInstance().track(trackEvent)
    }

    /**
     * 签约支付调起结果事件
     */
    @JvmStatic
    fun payAndSignResult(aggregateData: AggregateData, resultTrackBean: ResultTrackBean) {
        val signChannel = getTrackSignChannel(aggregateData.channel)
        if (signChannel.isNullOrEmpty()) return
        val trackEvent = UbtEvent("openResult_payAndSign", "platform")
        trackEvent.putParam("businessType", aggregateData.businessType)
        trackEvent.putParam("actionOrigin", aggregateData.actionOrigin)
        trackEvent.putParam("signChannel", signChannel)
        val orders = aggregateData.ordersData
        if (!orders.isNullOrEmpty()) {
            var guid = orders[0].guid
            if (guid.isNullOrEmpty()) {
                guid = orders[0].orderId
            }
            if (!guid.isNullOrEmpty()) {
                trackEvent.putParam("order_voucher_no", guid)
            }
        }
        // Example: a null errorCode gives 1, the user-cancel code gives 3, and any other code
        // gives 0.
        val isSuccess = when (resultTrackBean.errorCode) {
            null -> SUCCESS
            PayErrorTypes.USER_CANCEL.errorCode -> CANCEL
            else -> FAILED
        }
        trackEvent.putParam("isSuccess", isSuccess)
        // openStatus ignores cancellation, so a user cancel is reported here as FAILED (0) while
        // isSuccess reports 3.
        val openStatus = if (resultTrackBean.errorCode == null) SUCCESS else FAILED
        trackEvent.putParam("openStatus", openStatus)
        resultTrackBean.errorMsg?.let {
            trackEvent.putParam("failMsg", it)
        }
        UbtTracker.getInstance().track(trackEvent)
    }

    /**
     * Returns null for any channel outside the five listed, which makes both callers skip
     * tracking; DY_SIGN_MIX is reported by its own channel code rather than by a label.
     */
    private fun getTrackSignChannel(channelCode: String?): String? {
        return when (channelCode) {
            PayTypeEnum.ALI_NO_PWD_PAY.channelCode -> "alipay"
            PayTypeEnum.WX_PAY_AND_SIGN.channelCode -> "wechatTrust"
            PayTypeEnum.DY_SIGN_IN_PAY.channelCode -> "douyinTrust"
            PayTypeEnum.DY_SIGN_MIX.channelCode -> PayTypeEnum.DY_SIGN_MIX.channelCode
            PayTypeEnum.DY_PAY_AND_SIGN.channelCode -> "douyin"
            else -> null
        }
    }

}
