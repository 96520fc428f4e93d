/*
 * Builds analytics events for payment-result polling, hybrid pay function calls, and the exposure,
 * click and open result of the YuefuOpen guide, and hands each one to the UbtTracker singleton's
 * track. Each method builds and sends its own event, and no state is kept between calls. Optional
 * fields are added only when the caller passes a non-null, non-empty value. trackPayFunc and
 * trackOpenResult catch exceptions and print them, while the other two methods let exceptions
 * reach the caller.
 */
package com.cytavel.allpay.base.ubt

import com.cytavel.allpay.base.ext.putBusinessInfoIfPresent
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtEvent

object PayBaseUbt {
    /**
     * 上报实际调用paymentResult查询时间及次数
     */
    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        composeChannelCode: String?,
        requestCount: Int,
        callResult: String,
        requestTime: String
    ) {
        // The duration and result arrive as caller-built strings and are put as given, next to the
        // integer poll count.
        UbtEvent("PaymentResultinquire", "platform")
            .apply {
                putParam("callduration", requestTime)
                putParam("callresult", callResult)
                putParam("Pollingtimes", requestCount)
                putParam("channel_code", channelCode)
                putParam("action", action)
                // A null or empty composeChannelCode leaves out both composeBalanceChannel and
                // isComposePay, so isComposePay is only ever sent as 1.
                if (!composeChannelCode.isNullOrEmpty()) {
                    putParam("composeBalanceChannel", composeChannelCode)
                    putParam("isComposePay", 1)
                }
            }
            .run(UbtTracker.getInstance()::track)
    }

    @JvmStatic
    fun trackPayFunc(
        techStack: String,
        businessType: String?,
        businessScene: String?,
        funcName: String,
        extra: Map<String, Any>?
    ) {
        // Any exception from building the event, serializing extra or tracking is printed and
        // swallowed, so a tracking failure never reaches the calling pay flow.
        try {
            UbtEvent("triggerExpose_hybirdPayFunc", "platform")
                .apply {
                    putParam("techStack", techStack)
                    if (!businessType.isNullOrEmpty()) {
                        putParam("businessType", businessType)
                    }
                    if (!businessScene.isNullOrEmpty()) {
                        // businessScene is reported under the key business_operate_code, not under
                        // its own name.
                        putParam("business_operate_code", businessScene)
                    }
                    putParam("funcName", funcName)
                    // A null map leaves out the key, and an empty map is still serialized by
                    // JsonUtils2 into a single JSON string value.
                    extra?.let {
                        putParam("extra", JsonUtils2.toJson(it))
                    }
                }
                .run(UbtTracker.getInstance()::track)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun trackOpenExposeOrClick(
        expose: Boolean,
        pageId: String,
        guideText: String?,
        index: Int?,
        businessType: String?,
        orderGuid: String?,
        payTypeData: PayTypeData?
    ) {
        // The expose flag picks the event class, and both kinds then get the same business-info
        // keys below.
        val ubtEvent: BaseUbtEvent =
            if (expose) ExposeEvent("platform", pageId, "platform_YuefuOpen", "platform_YuefuOpen", 1) else
                ClickButtonEvent("platform", pageId, "platform_YuefuOpen")
        // Guide text is always put, and null is sent as an empty string rather than being left
        // out.
        ubtEvent.putBusinessInfo("yuefuOpenText", guideText ?: "")
        // A null index leaves out channelOrder, while index 0 is sent as "0".
        index?.let {
            ubtEvent.putBusinessInfo("channelOrder", it.toString())
        }
        if (orderGuid.isNullOrEmpty().not()) {
            ubtEvent.putBusinessInfo("order_voucher_no", orderGuid)
        }
        if (businessType.isNullOrEmpty().not()) {
            ubtEvent.putBusinessInfo("businessType", businessType)
        }
        ubtEvent.putBusinessInfoIfPresent("pay_scheme_id", payTypeData?.payProjectGuid)

        // Unlike trackPayFunc and trackOpenResult, this method has no try/catch, so a failure here
        // propagates to the caller.
        UbtTracker.getInstance().track(ubtEvent)
    }

    fun trackOpenResult(
        actionOrigin: String,
        businessType: String?,
        openStatus: Boolean,
        orderGuid: String?,
        payTypeData: PayTypeData?
    ) {
        try {
            UbtEvent("openResult_Yuefu", "platform")
                .apply {
                    if (orderGuid.isNullOrEmpty().not()) {
                        putParam("order_voucher_no", orderGuid)
                    }
                    if (businessType.isNullOrEmpty().not()) {
                        putParam("businessType", businessType)
                    }
                    // The boolean result is encoded as 1 for true and 0 for false.
                    putParam("openStatus", if (openStatus) 1 else 0)
                    putParam("actionOrigin", actionOrigin)
                    putBusinessInfoIfPresent("pay_scheme_id", payTypeData?.payProjectGuid)
                }
                .run(UbtTracker.getInstance()::track)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
