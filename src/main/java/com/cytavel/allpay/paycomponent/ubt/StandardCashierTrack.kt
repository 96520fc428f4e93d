/*
 * Builds and sends user-behaviour analytics events for the standard cashier, one method per
 * tracked moment: fetching pay messages, loading pay channels, opening and closing the cashier,
 * clicking or exposing buttons, sign results, result polling and discount locks. Each method picks
 * an event class from its boolean flags, fills business-info keys from the StandardCashierRequest,
 * the PayTypeData scheme and the selected PayTypeBean, and hands the event to
 * UbtTracker.instance().track. Shared groups of fields are delegated to PayTypeUtils and to
 * extension helpers. The object keeps no state between calls, so methods can be called in any
 * order. Most methods catch Exception so a tracking failure does not reach the cashier; five of
 * them do not catch anything.
 */
package com.cytavel.allpay.paycomponent.ubt

import android.text.TextUtils
import com.cytavel.allpay.base.ext.pickPromoTag
import com.cytavel.allpay.base.ext.putBusinessInfoIfPresent
import com.cytavel.allpay.base.ext.resolveAgreementChannel
import com.cytavel.allpay.base.ext.resolvePromoTagPrefix
import com.cytavel.allpay.base.ext.shouldShowAgreementPrompt
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.CloseCashierModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayTypeUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtEvent

object StandardCashierTrack {

    /**
     * Records the getPayMsg trigger with the chosen pay channel and the channel code passed in by
     * the caller; any exception is caught and its stack trace printed.
     */
    fun trackGetPayMsg(
        request: StandardCashierRequest,
        channelCode: String,
        payTypeBean: PayTypeBean?
    ) {
        try {
            val ubtEvent = UbtEvent("triggerExpose_getPayMsg", "platform")
            ubtEvent.putBusinessInfo("businessType", request.businessType)
            ubtEvent.putBusinessInfo(
                "business_operate_code",
                request.businessScene
            )
            // A null payTypeBean passes a null value under choosePayChannel instead of leaving the
            // key out.
            ubtEvent.putBusinessInfo("choosePayChannel", payTypeBean?.payChannel)
            ubtEvent.putBusinessInfo("channelCode", channelCode)

            val payList = request.payList
            // Only the first order in payList is reported; a null or empty list skips both order
            // keys instead of failing on index 0.
            if (payList?.isNotEmpty() == true) {
                ubtEvent.putBusinessInfo("order_voucher_no", payList[0].guid)
                ubtEvent.putBusinessInfo("business_trade_no", payList[0].orderId)
            }
            UbtTracker.instance().track(ubtEvent)
        } catch (e: Exception) {
            // Unlike the silent catch blocks further down, this one prints the stack trace.
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackRequestGetPayChannelFail(request: StandardCashierRequest, code: Int, msg: String?) {
        try {
            val event = PageViewEvent("platform", "PaymentError")
            event.putBusinessInfo("ApiName", "com.alphapay.getPayChannel")
            event.putBusinessInfo("ErrorCode", code.toString())
            event.putBusinessInfo("ErrorMsg", msg)
            event.putBusinessInfo("business_line_code", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("order_amount", request.payMoney)
            event.putBusinessInfo("fund_channels", "")
            val payList = request.payList
            if (payList?.isNotEmpty() == true) {
                event.putBusinessInfo("order_voucher_no", payList[0].guid)
                event.putBusinessInfo("business_trade_no", payList[0].orderId)
            }
            UbtTracker.instance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * Sends the cashier page view when show is true and the matching page-view-out when false;
     * both use the same page name, so one call site can mark both entering and leaving the
     * cashier.
     */
    @JvmStatic
    fun trackShowDialogEvent(
        show: Boolean,
        request: StandardCashierRequest,
        currentChannel: PayTypeBean?,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        composeChannel: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        try {
            val event: BaseUbtEvent = if (show) PageViewEvent(
                "platform",
                "StandardCashier"
            ) else PageViewOutEvent("platform", "StandardCashier")

            // Passes false as the last argument, whereas trackSignPayExposeOrClick passes true to
            // the same helper.
            PayTypeUtils.putSignInfo(event, payChannelData, currentChannel, false)
            val frontPageId = request.frontPageId
            // A null frontPageId is sent as an empty string rather than null.
            event.putBusinessInfo("frontPageId", frontPageId?:"")
            event.putBusinessInfo("order_amount", request.payMoney)
            val payList = request.payList
            if (payList?.isNotEmpty() == true) {
                event.putBusinessInfo("order_voucher_no", payList[0].guid)
                event.putBusinessInfo("business_trade_no", payList[0].orderId)
            }
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("default_paychannel", currentChannel?.payChannel)
            PayTypeUtils.putPayChannelInfo(
                event,
                payChannelData,
                currentChannel,
                showChannelList,
                foldPayChannelList,
                composeChannel,
                moreChannelInfo
            )
            // Here isComposePay only tests whether a compose channel exists; the sign-pay and
            // prompt-tag methods base it on composeChannel.composePaySwitch instead.
            // composePaySwitch reads the scheme's composeSwitch, and null counts as 0.
            event.putBusinessInfo("isComposePay", if (composeChannel != null) 1 else 0)
            event.putBusinessInfo(
                "composePaySwitch",
                if (payChannelData?.composeSwitch == true) 1 else 0
            )

            // Merchant balance fields are added only when scheme data has been loaded.
            if (payChannelData != null) {
                PayTypeUtils.putMerchantBalanceInfo(event, payChannelData)
            }

            UbtTracker.instance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * Records exposure or click of the "more channels" entry. It has no try/catch, so an exception
     * from a helper or from putBusinessInfo propagates to the caller.
     */
    @JvmStatic
    fun trackMoreViewExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        composeChannel: PayTypeBean?,
        clickPromptBtn: Boolean?,
        morePromptChannel: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        val event: BaseUbtEvent =
            if (expose) ExposeEvent(
                "platform",
                "StandardCashier",
                "StandardCashier_More",
                "StandardCashier_More",
                1
            ) else ClickButtonEvent(
                "platform",
                "StandardCashier",
                "StandardCashier_More"
            )
        // Scheme fields are written only when payChannelData is present; a null foldPromptTag
        // becomes an empty discountText.
        payChannelData?.let {
            event.putBusinessInfo(
                "payScheme",
                PayTypeUtils.buildPaySchema(
                    it.supportMultiSign,
                    it.signState,
                    composeChannel,
                    showChannelList,
                    foldPayChannelList,
                    moreChannelInfo
                )
            )
            // pay_scheme_id is passed as it is, possibly null, whereas trackPromptTagExposeOrClick
            // replaces null with an empty string.
            event.putBusinessInfo("pay_scheme_id", it.payProjectGuid)
            event.putBusinessInfo("discountText", it.foldPromptTag ?: "")
        }

        val payList = request.payList
        if (payList?.isNotEmpty() == true) {
            event.putBusinessInfo("order_voucher_no", payList[0].guid)
            event.putBusinessInfo("business_trade_no", payList[0].orderId)
        }
        event.putBusinessInfo("order_amount", request.payMoney)
        event.putBusinessInfo("business_operate_code", request.businessScene)
        event.putBusinessInfo("businessType", request.businessType)
        event.putBusinessInfo("fromPage", request.frontPageId?:"")
        // channel_code is added only when a prompt channel is given.
        morePromptChannel?.let {
            event.putBusinessInfo("channel_code", it.channelCode)
        }
        // isClickUse is sent as the string "1" or "0", and it is left out entirely when
        // clickPromptBtn is null.
        clickPromptBtn?.let {
            event.putBusinessInfo("isClickUse", if (it) "1" else "0")
        }
        UbtTracker.instance().track(event)
    }

    /**
     * Records exposure or click of the balance-sign entry; the click variant also carries the
     * button text.
     */
    @JvmStatic
    fun trackBalanceSignExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        composeChannel: PayTypeBean?,
        currentChannel: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        btnText: String?,
        moreChannelTextPair: MoreChannelInfo?
    ) {
        try {
            val event: BaseUbtEvent =
                if (expose) ExposeEvent(
                    "platform",
                    "StandardCashier",
                    "StandardCashier_MYbank_Sign",
                    "StandardCashier_MYbank_Sign",
                    1
                ) else ClickButtonEvent(
                    "platform",
                    "StandardCashier",
                    "StandardCashier_MYbank_Sign"
                )
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("order_amount", request.payMoney)

            payChannelData?.let {
                // Every channel that is flagged as balance or whose code equals ALL_BALANCE_PAY
                // writes user_balance under the same key, in list order. getBalanceChannel, by
                // contrast, stops at the first match. A null balance is sent as an empty string.
                for (bean in it.channelList ?: emptyList()) {
                    if (bean.isBalanceChannel || bean.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                        val accountBalance = bean.accountBalance ?: ""
                        event.putBusinessInfo("user_balance", accountBalance)
                    }
                }

                event.putBusinessInfo(
                    "payScheme",
                    PayTypeUtils.buildPaySchema(
                        it.supportMultiSign,
                        it.signState,
                        composeChannel,
                        showChannelList,
                        foldPayChannelList,
                        moreChannelTextPair
                    )
                )
            }

            val payList = request.payList
            if (payList?.isNotEmpty() == true) {
                event.putBusinessInfo("order_voucher_no", payList[0].guid)
                event.putBusinessInfo("business_trade_no", payList[0].orderId)
            }

            // DiscountTag is added only when PayTypeUtils resolves a non-empty activity id for the
            // current channel and scheme.
            val activityId = PayTypeUtils.resolveMarketingActivityId(currentChannel, payChannelData)
            if (!activityId.isNullOrEmpty()) {
                event.putBusinessInfo("DiscountTag", activityId)
            }

            // Button text belongs only to clicks; a null btnText is sent as an empty string.
            if (!expose) {
                val text = btnText ?: ""
                event.putBusinessInfo("text", text)
            }

            UbtTracker.instance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * Records the outcome of opening balance payment: openStatus is the integer 1 on success and 0
     * otherwise, and a null balance becomes an empty string.
     */
    fun trackBalanceSignResult(
        success: Boolean,
        accountBalance: String?,
        request: StandardCashierRequest
    ) {
        try {
            val ubtEvent = UbtEvent("openResult_stlbalance_signresult", "platform")
            ubtEvent.putBusinessInfo("openStatus", if (success) 1 else 0)

            val payList = request.payList
            if (payList?.isNotEmpty() == true) {
                ubtEvent.putBusinessInfo("order_voucher_no", payList[0].guid)
                ubtEvent.putBusinessInfo("business_trade_no", payList[0].orderId)
            }
            ubtEvent.putBusinessInfo("businessType", request.businessType)
            ubtEvent.putBusinessInfo("order_amount", request.payMoney)
            ubtEvent.putBusinessInfo("user_balance", accountBalance ?: "")
            UbtTracker.instance().track(ubtEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records exposure or click of the bind-card entry; scheme fields come from buildPaySchema
     * only when payChannelData is present.
     */
    fun trackBindAccountExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        composeChannel: PayTypeBean?,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        btnText: String?,
        moreChannelTextPair: MoreChannelInfo?
    ) {
        try {
            val event: BaseUbtEvent = if (expose) {
                ExposeEvent(
                    "platform",
                    "StandardCashier",
                    "platform_StandardCashier_gotiecard",
                    "platform_StandardCashier_gotiecard",
                    1
                )
            } else {
                ClickButtonEvent(
                    "platform",
                    "StandardCashier",
                    "platform_StandardCashier_gotiecard"
                )
            }

            val payList = request.payList
            if (payList?.isNotEmpty() == true) {
                event.putBusinessInfo("order_voucher_no", payList[0].guid)
                event.putBusinessInfo("business_trade_no", payList[0].orderId)
            }
            payChannelData?.let {
                event.putBusinessInfo(
                    "payScheme",
                    PayTypeUtils.buildPaySchema(
                        it.supportMultiSign,
                        it.signState,
                        composeChannel,
                        showChannelList,
                        foldPayChannelList,
                        moreChannelTextPair
                    )
                )
            }
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            // The text key is written only for clicks, with null turned into an empty string.
            if (!expose) {
                event.putBusinessInfo("text", btnText ?: "")
            }
            UbtTracker.instance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * Records exposure or click of the main pay button, the most detailed event here. Both
     * variants share channel, scheme, sign and discount fields; exposure adds the balance channel
     * code, while a click adds payType, balanceAmount and channelAmount.
     */
    @JvmStatic
    fun trackSignPayExposeOrClick(
        expose: Boolean,
        clickPayBtn: Boolean?,
        request: StandardCashierRequest,
        currentChannel: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        composeChannel: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        try {
            val event: BaseUbtEvent = if (expose) ExposeEvent(
                "platform",
                "StandardCashier",
                "StandardCashier_SignPay",
                "StandardCashier_SignPay",
                1
            ) else ClickButtonEvent(
                "platform",
                "StandardCashier",
                "StandardCashier_SignPay"
            )
            // With no scheme data, both flags become false, so every helper below sees an
            // unsigned, single-sign scheme.
            val signState = payChannelData?.signState == true
            val supportMultiSign = payChannelData?.supportMultiSign == true
            val payList = request.payList
            if (payList?.isNotEmpty() == true) {
                event.putBusinessInfo("order_voucher_no", payList[0].guid)
                event.putBusinessInfo("business_trade_no", payList[0].orderId)
            }
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("fromPage", request.frontPageId?:"")
            // channelCode is not read directly from currentChannel; it is resolved from the click
            // flag together with the two sign flags.
            event.putBusinessInfo(
                "channelCode",
                PayTypeUtils.resolveChannelCode(
                    clickPayBtn,
                    currentChannel,
                    supportMultiSign,
                    signState
                )
            )
            event.putBusinessInfo("choosePayChannel", currentChannel.payChannel)
            PayTypeUtils.putPayChannelInfo(
                event,
                payChannelData,
                currentChannel,
                showChannelList,
                foldPayChannelList,
                composeChannel,
                moreChannelInfo
            )
            // isFoldOpen is 1 when hasOverlappingChannel reports true for the shown and folded
            // lists, and 0 otherwise.
            event.putBusinessInfo(
                "isFoldOpen",
                if (PayTypeUtils.hasOverlappingChannel(
                        showChannelList,
                        foldPayChannelList
                    )
                ) 1
                else 0
            )
            // A null index, meaning the channel was not found, leaves channelOrder out; a returned
            // index of 2 is sent as 3.
            val integer =
                PayTypeUtils.findChannelIndex(currentChannel, showChannelList)
            integer?.let { integer ->
                // Position is reported 1-based
                event.putBusinessInfo("channelOrder", integer + 1)
            }

            // When the compose switch is on, the compose-specific prompt tag is used, otherwise
            // the plain one; either being null is sent as an empty string.
            val composePromptTag: String? = if (composeChannel?.composePaySwitch == true) {
                currentChannel.composePromptTag
            } else {
                currentChannel.promptTag
            }
            event.putBusinessInfo("payDiscountText", composePromptTag?:"")

            PayTypeUtils.putSignInfo(event, payChannelData, currentChannel, true)

            PayTypeUtils.putAgreementButtonInfo(
                event,
                clickPayBtn,
                supportMultiSign,
                signState,
                currentChannel
            )

            event.putBusinessInfo(
                "payButtonName",
                PayTypeUtils.getPayButtonText(supportMultiSign, signState, currentChannel)
            )

            event.putBusinessInfo("order_amount", request.payMoney)
            // This is 0 only when there is no compose channel or its switch is null; a switch of
            // false still gives isComposePay 1 while composePaySwitch below gives 0.
            event.putBusinessInfo(
                "isComposePay",
                if (composeChannel?.composePaySwitch == null) 0 else 1
            )
            event.putBusinessInfo(
                "composePaySwitch",
                if (composeChannel?.composePaySwitch == true) 1 else 0
            )
            // On exposure, the compose channel's code is used when there is one; otherwise it
            // falls back to the first balance channel in the scheme, and if none is found
            // balanceChannelCode is left out.
            if (expose) {
                if (composeChannel != null) {
                    event.putBusinessInfo("balanceChannelCode", composeChannel.channelCode)
                } else {
                    val channelList = payChannelData?.channelList
                    getBalanceChannel(channelList)?.let { channelCode ->
                        event.putBusinessInfo("balanceChannelCode", channelCode)
                    }
                }
            } else {

                // payType mapping: a click that is not on the pay button gives "2"; a pay-button
                // click where the agreement prompt must show also gives "2"; otherwise it is "1"
                // or "0" depending on whether resolveAgreementChannel marks the channel as an
                // agreement channel. A null clickPayBtn omits payType.
                clickPayBtn?.let {
                    if (it == false) {
                        event.putBusinessInfo("payType", "2")
                    } else if (currentChannel.shouldShowAgreementPrompt(
                            supportMultiSign,
                            signState
                        )
                    ) {
                        event.putBusinessInfo("payType", "2")
                    } else {
                        val isAgreement =
                            currentChannel.resolveAgreementChannel(supportMultiSign, signState).first
                        if (isAgreement) {
                            event.putBusinessInfo("payType", "1")
                        } else {
                            event.putBusinessInfo("payType", "0")
                        }
                    }
                }
                // balanceAmount is sent only when compose pay is switched on, and a null
                // composeRealAmount is sent as an empty string.
                if (composeChannel != null && composeChannel.composePaySwitch == true) {
                    val composeRealAmount = composeChannel.composeRealAmount
                    event.putBusinessInfo(
                        "balanceAmount",
                        composeRealAmount ?: ""
                    )
                }

                // Channel amount comes from the channel's own activity, else the scheme's, else the order
                var activityId: String? =
                    if (composeChannel?.composePaySwitch == true) currentChannel.composeMarketingActivityId else currentChannel.marketingActivityId
                // Once an activity id is found at a level, that level's realAmount is used even
                // when it is null, giving an empty string rather than falling through to the next
                // level. For example, a channel activity with a null realAmount reports "", not
                // the order amount.
                if (!activityId.isNullOrEmpty()) {
                    val realAmount = currentChannel.realAmount
                    event.putBusinessInfo("channelAmount", realAmount ?: "")
                } else {
                    activityId = payChannelData?.marketingActivityId
                    if (!activityId.isNullOrEmpty()) {
                        val realAmount = payChannelData?.realAmount ?: ""
                        event.putBusinessInfo("channelAmount", realAmount)
                    } else {
                        event.putBusinessInfo(
                            "channelAmount",
                            request.payMoney
                        )
                    }
                }
            }
            // Merchant balance and discount info are added for both exposure and click, after the
            // branch above.
            payChannelData?.let {
                PayTypeUtils.putMerchantBalanceInfo(event, it)
            }
            PayTypeUtils.putDiscountInfo(
                event,
                clickPayBtn,
                supportMultiSign,
                signState,
                composeChannel,
                currentChannel,
                request.payMoney
            )

            UbtTracker.instance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * Records one round of payment-result polling with the caller's duration, result, poll count,
     * channel and action strings; nothing here catches exceptions.
     */
    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        requestCount: Int,
        callResult: String,
        requestTime: String
    ){
        val ubtEvent = UbtEvent("PaymentResultinquire", "platform")
        ubtEvent.putBusinessInfo("callduration", requestTime)
        ubtEvent.putBusinessInfo("callresult", callResult)
        ubtEvent.putBusinessInfo("Pollingtimes", requestCount)
        ubtEvent.putBusinessInfo("channel_code", channelCode)
        ubtEvent.putBusinessInfo("action", action)
        UbtTracker.instance().track(ubtEvent)
    }

    /**
     * Records a call into a payment function made from the named tech stack, so calls can be
     * counted per caller.
     */
    @JvmStatic
    fun trackPayFunc(
        techStack: String,
        businessType: String?,
        businessScene: String?,
        funcName: String,
        extra: Map<String, Any>?
    ) {
        try {
            val ubtEvent = UbtEvent("triggerExpose_hybirdPayFunc", "platform")
            ubtEvent.putBusinessInfo("techStack", techStack)
            // TextUtils.isEmpty is true for both null and "", so either one omits the key instead
            // of sending an empty value.
            if (!TextUtils.isEmpty(businessType)) {
                ubtEvent.putBusinessInfo("businessType", businessType)
            }
            if (!TextUtils.isEmpty(businessScene)) {
                ubtEvent.putBusinessInfo("business_operate_code", businessScene)
            }
            ubtEvent.putBusinessInfo("funcName", funcName)
            // The extra map, when present, is passed through JsonUtils2.toJson and stored as a
            // single value under extra.
            extra?.let {
                ubtEvent.putBusinessInfo("extra", JsonUtils2.toJson(it))
            }
            UbtTracker.instance().track(ubtEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records exposure or click of a channel's discount text; like the more-entry method, it has
     * no try/catch.
     */
    @JvmStatic
    fun trackPromptTagExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        payTypeBean: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        composeChannel: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        val event: BaseUbtEvent = if (expose) ExposeEvent(
            "platform",
            "StandardCashier",
            "platform_discount_txt", "platform_discount_txt", 1
        ) else ClickButtonEvent(
            "platform",
            "platform_discount_txt",
            "platform_discount_txt"
        )
        event.putBusinessInfo(
            "isFoldOpen",
            if (PayTypeUtils.hasOverlappingChannel(showChannelList, foldPayChannelList)) 1 else 0
        )
        // isDefaultFold is 1 when the given channel's code appears in the folded list, matched by
        // channelCode alone.
        val defaultFold = foldPayChannelList.firstOrNull { it.channelCode == payTypeBean.channelCode }
        event.putBusinessInfo("isDefaultFold", if (defaultFold != null) 1 else 0)
        event.putBusinessInfo("isComposePay", if (composeChannel?.composePaySwitch == null) 0 else 1)
        event.putBusinessInfo("payChannel", payTypeBean.channelCode)
        val supportMultiSign = payChannelData?.supportMultiSign == true
        val signState = payChannelData?.signState == true
        // Unlike trackMoreViewExposeOrClick, a null payProjectGuid is sent here as an empty
        // string.
        payChannelData?.let {
            event.putBusinessInfo("discountText", it.foldPromptTag?:"")
            event.putBusinessInfo("pay_scheme_id", it.payProjectGuid?:"")
            event.putBusinessInfo(
                "payScheme",
                PayTypeUtils.buildPaySchema(
                    supportMultiSign,
                    signState,
                    composeChannel,
                    showChannelList,
                    foldPayChannelList,
                    moreChannelInfo
                )
            )
        }
        // The compose tag is chosen only when the bean supports compose pay and the compose
        // channel's composeIvSelected is true; hasDiscountRule below uses the same condition to
        // pick its URL.
        val composePromptTag: String? = if (payTypeBean.isSupportComposePay && composeChannel?.composeIvSelected == true) {
            payTypeBean.composePromptTag
        } else {
            payTypeBean.promptTag
        }
        event.putBusinessInfo("payChannelDiscountText", composePromptTag ?: "")
        // hasDiscountRule is 1 when the chosen rule URL is neither null nor empty; for example, a
        // null composePromptTagUrl with compose selected gives 0 even if promptTagUrl is set.
        val hasDiscountRule = if (payTypeBean.isSupportComposePay && composeChannel?.composeIvSelected == true) {
            payTypeBean.composePromptTagUrl
        } else {
            payTypeBean.promptTagUrl
        }.let {
            if (it.isNullOrEmpty()) 0 else 1
        }

        event.putBusinessInfo("hasDiscountRule", hasDiscountRule)
        // Only the voucher number of the first order is sent; this event carries no
        // business_trade_no.
        val payList = request.payList
        if (payList?.isNotEmpty() == true) {
            event.putBusinessInfo("order_voucher_no", payList[0].guid)
        }
        event.putBusinessInfo("business_operate_code", request.businessScene)
        event.putBusinessInfo("businessType", request.businessType)
        // The promo text is the prefix from resolvePromoTagPrefix joined to the tag with a
        // full-width bar, so prefix "A" and tag "B" give "A｜B"; a null or empty tag omits the key.
        val promoTag = pickPromoTag(payTypeBean, supportMultiSign, signState, composeChannel)
        if (!promoTag.isNullOrEmpty()) {
            event.putBusinessInfo(
                "cashier_tehui_text",
                resolvePromoTagPrefix(payTypeBean) + '｜' + promoTag
            )
        }
        UbtTracker.instance().track(event)
    }

    /**
     * Records a close-cashier request with no try/catch. Error fields are added only on failure,
     * and a null errorCode is sent as -1.
     */
    fun trackCloseCashier(
        model: CloseCashierModel,
        success: Boolean,
        errorCode: Int?,
        errorMsg: String?
    ){
        val ubtEvent = UbtEvent("StandardCashier_Closerequest", "platform")
        val orders = model.orders
        // isNullOrEmpty smart-casts orders to non-null, so indexing the first order is reached
        // only when at least one exists.
        if (!orders.isNullOrEmpty()) {
            ubtEvent.putBusinessInfo("order_voucher_no", orders[0].guid)
        }
        ubtEvent.putBusinessInfo("business_operate_code", model.scene?:"")
        ubtEvent.putBusinessInfo("business_line_code", model.businessType?:"")
        ubtEvent.putBusinessInfo("fromPage", model.fromPage?:"")
        if(!success){
            ubtEvent.putBusinessInfo("errorCode", errorCode?:-1)
            ubtEvent.putBusinessInfo("failingReason", errorMsg?:"")
        }
        ubtEvent.putBusinessInfo("isSuccess", if (success) 1 else 0)
        ubtEvent.putBusinessInfo("CashierType", "StandardCashier")
        UbtTracker.instance().track(ubtEvent)
    }

    /**
     * Records an exposure when locking a discount fails, tagged with the scheme id and the
     * marketing activity id when the helper finds them present.
     */
    fun trackLockDiscountFail(
        request: StandardCashierRequest,
        marketingInfo: MarketingInfo?,
        payChannelData: PayTypeData?
    ) {
        val event = ExposeEvent(
            "platform",
            "StandardCashier",
            "platform_lockdiscount_fail",
            "platform_lockdiscount_fail",
            1
        )
        event.putBusinessInfo("businessType", request.businessType)
        event.putBusinessInfoIfPresent("pay_scheme_id", payChannelData?.payProjectGuid)
        val payList = request.payList
        if (payList?.isNotEmpty() == true) {
            event.putBusinessInfo("order_voucher_no", payList[0].guid)
        }
        event.putBusinessInfoIfPresent("discountId", marketingInfo?.marketingActivityId)
        UbtTracker.instance().track(event)
    }

    // Returns the channel code of the first balance channel in the list, if any
    private fun getBalanceChannel(list: List<PayTypeBean>?): String? {
        // isNullOrEmpty smart-casts list to non-null, which allows the loop below; a null or empty
        // list returns null immediately.
        if (list.isNullOrEmpty()) return null
        for (bean in list) {
            if (bean.isBalanceChannel || bean.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                return bean.channelCode
            }
        }
        // Reached when no entry matches the balance test, so the caller leaves balanceChannelCode
        // unset.
        return null
    }
}
