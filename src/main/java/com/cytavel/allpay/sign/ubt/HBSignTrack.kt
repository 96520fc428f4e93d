/*
 * Builds analytics events for signing flows and sends them through UbtTracker. The Call methods
 * record that a flow was triggered, and the Result methods record its outcome. pfpResult and
 * wxPayScoreConfirmJLResult derive their fields from a SignResultCommonBean through
 * transformerToTrackBean. That function maps success and error codes onto numeric ResultCode
 * values and converts the query duration to seconds. payAfterUseResult and authFreezeResult take a
 * SignResultTrackBean that the caller has already filled. Each call builds a new event, and the
 * object keeps no state between calls.
 */
package com.cytavel.allpay.sign.ubt

import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent

import kotlin.jvm.JvmStatic

object HBSignTrack {
    @JvmStatic
    fun pfpCall(signContractBean: SignContractBean) {
        val event = UbtEvent("triggerExpose_agreementSign", "platform")
        event.putBusinessInfo("businessType", signContractBean.businessType)
        event.putBusinessInfo("sceneType", signContractBean.sceneType)
        event.putBusinessInfo("actionOrigin", signContractBean.actionOrigin)
        event.putBusinessInfo("signChannel", signContractBean.signChannel)
        event.putBusinessInfo("order_voucher_no", signContractBean.paySignOrderNo)
        val periodRuleParams = signContractBean.periodRuleParams
        // Null or empty periodRuleParams leaves the key out of the event.
        if (!periodRuleParams.isNullOrEmpty()) {
            event.putBusinessInfo("periodRuleParams", signContractBean.periodRuleParams)
        }
        UbtTracker.getInstance().track(event)
    }

    @JvmStatic
    fun pfpResult(
        signContractBean: SignContractBean,
        result: SignResultCommonBean
    ) {
        val event = UbtEvent("openResult_agreementSign", "platform")
        event.putBusinessInfo("businessType", signContractBean.businessType)
        event.putBusinessInfo("sceneType", signContractBean.sceneType)
        event.putBusinessInfo("actionOrigin", signContractBean.actionOrigin)
        event.putBusinessInfo("signChannel", signContractBean.signChannel)
        event.putBusinessInfo("order_voucher_no", signContractBean.paySignOrderNo)

        val trackBean = transformerToTrackBean(result)
        // isSignSuccess carries the numeric code from 0 to 4, not a boolean. openStatus reduces it
        // to 1 for SUCCESS and 0 for anything else, so CANCEL gives isSignSuccess 3 and openStatus
        // 0.
        event.putBusinessInfo("isSignSuccess", trackBean.resultCode)
        event.putBusinessInfo("openStatus", if (trackBean.resultCode == SignResultTrackBean.ResultCode.SUCCESS) 1 else 0)
        trackBean.failMsg?.let { failMsg ->
            event.putBusinessInfo("failMsg", failMsg)
        }
        // Sent as a metric rather than as business info, in seconds.
        trackBean.queryDuration?.let { queryDuration ->
            event.putMetric("queryDuration", queryDuration)
        }
        trackBean.queryTimes?.let { queryTimes ->
            event.putBusinessInfo("queryTimes", queryTimes)
        }
        // Error source fields are added only for results other than SUCCESS, and each field only
        // when it is non-null. source is sent as its string form.
        if (trackBean.resultCode != SignResultTrackBean.ResultCode.SUCCESS) {
            result.sourceInfo?.let {
                it.source?.let { source ->
                    event.putBusinessInfo("errorSource", source.toString())
                }
                it.errorCode?.let { errorCode ->
                    event.putBusinessInfo("errorCode", errorCode)
                }
                it.errorMsg?.let { errorMsg ->
                    event.putBusinessInfo("errorMsg", errorMsg)
                }
            }
        }
        UbtTracker.getInstance().track(event)
    }

    @JvmStatic
    fun payAfterUseCall(model: CreateOrderOfZhiMaPayAfterUseBean) {
        val event = UbtEvent("triggerExpose_zhima_payafteruse", "platform")
        event.putBusinessInfo("order_voucher_no", model.orderVoucherNo)
        event.putBusinessInfo("freezeAmount", model.orderAmount)
        UbtTracker.getInstance().track(event)
    }

    @JvmStatic
    fun payAfterUseResult(
        model: CreateOrderOfZhiMaPayAfterUseBean,
        resultTrackBean: SignResultTrackBean
    ) {
        val event = UbtEvent("openResult_zhima_payafteruse", "platform")
        event.putBusinessInfo("order_voucher_no", model.orderVoucherNo)
        event.putBusinessInfo("freezeAmount", model.orderAmount)
        // resultCode comes from the caller unchanged. No mapping is applied here.
        event.putBusinessInfo("isSignSuccess", resultTrackBean.resultCode)
        event.putBusinessInfo("openStatus", if (resultTrackBean.resultCode == SignResultTrackBean.ResultCode.SUCCESS) 1 else 0)
        resultTrackBean.failMsg?.let { failMsg ->
            event.putBusinessInfo("failMsg", failMsg)
        }
        resultTrackBean.queryDuration?.let { queryDuration ->
            event.putMetric("queryDuration", queryDuration)
        }
        resultTrackBean.queryTimes?.let { queryTimes ->
            event.putBusinessInfo("queryTimes", queryTimes)
        }
        UbtTracker.getInstance().track(event)
    }

    @JvmStatic
    fun authFreezeCall(freezeModel: FreezeModel) {
        val event = UbtEvent("triggerExpose_zhima_audit", "platform")
        event.putBusinessInfo("order_voucher_no", freezeModel.freezeOrderVoucherNo)
        event.putBusinessInfo("freezeAmount", freezeModel.freezeAmount)
        UbtTracker.getInstance().track(event)
    }

    @JvmStatic
    fun authFreezeResult(
        freezeModel: FreezeModel,
        resultTrackBean: SignResultTrackBean
    ) {
        // Only failMsg is optional here. Query count and duration are never sent for freeze
        // results.
        val event = UbtEvent("platform_zhima_audit", "platform")
        event.putBusinessInfo("order_voucher_no", freezeModel.freezeOrderVoucherNo)
        event.putBusinessInfo("freezeAmount", freezeModel.freezeAmount)
        event.putBusinessInfo("isSignSuccess", resultTrackBean.resultCode)
        event.putBusinessInfo("openStatus", if (resultTrackBean.resultCode == SignResultTrackBean.ResultCode.SUCCESS) 1 else 0)
        resultTrackBean.failMsg?.let { failMsg ->
            event.putBusinessInfo("failMsg", failMsg)
        }
        UbtTracker.getInstance().track(event)
    }

    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        requestCount: Int,
        callResult: String,
        requestTime: String
    ) {
        val event = UbtEvent("PaymentResultinquire", "platform")
        event.putBusinessInfo("callduration", requestTime)
        event.putBusinessInfo("callresult", callResult)
        event.putBusinessInfo("Pollingtimes", requestCount)
        event.putBusinessInfo("channel_code", channelCode)
        event.putBusinessInfo("action", action)
        UbtTracker.getInstance().track(event)
    }

    @JvmStatic
    fun wxPayScoreConfirmJLCall(model: WxPayScoreConfirmJLModel) {
        val event = UbtEvent("triggerExpose_wechatCore_payafteruse", "platform")
        event.putBusinessInfo("SignPayChannel", model.channelCode)
        event.putBusinessInfo("order_voucher_no", model.orderVoucherNo)
        event.putBusinessInfo("order_amount", model.orderAmount)
        UbtTracker.getInstance().track(event)
    }

    @JvmStatic
    fun wxPayScoreConfirmJLResult(
        model: WxPayScoreConfirmJLModel,
        signResultCommonBean: SignResultCommonBean
    ) {
        val trackBean = transformerToTrackBean(signResultCommonBean)
        val event = UbtEvent("openResult_wechatCore_payafteruse", "platform")
        event.putBusinessInfo("SignPayChannel", model.channelCode)
        // failMsg is added only on failure. A null message becomes an empty string, so the key is
        // always present for failures.
        if (!signResultCommonBean.isSuccess) {
            event.putBusinessInfo("failMsg", trackBean.failMsg ?: "")
        }
        event.putBusinessInfo("isSignSuccess", trackBean.resultCode)
        event.putBusinessInfo("order_amount", model.orderAmount)
        event.putBusinessInfo("order_voucher_no", model.orderVoucherNo)
        event.putBusinessInfo("openStatus", if (trackBean.resultCode == SignResultTrackBean.ResultCode.SUCCESS) 1 else 0)
        trackBean.queryTimes?.let { queryTimes ->
            event.putBusinessInfo("queryTimes", queryTimes)
        }
        trackBean.queryDuration?.let { queryDuration ->
            event.putMetric("queryDuration", queryDuration)
        }
        UbtTracker.getInstance().track(event)
    }

    private fun transformerToTrackBean(signResultCommonBean: SignResultCommonBean): SignResultTrackBean {
        // Branch order matters. isSuccess is checked first, so a success wins even when errorCode
        // is set. NOT_INSTALL and UNSUPPORTED_ERROR both map to 4, and unmatched codes fall back
        // to FAILED (0).
        val resultCode: Int = when {
            signResultCommonBean.isSuccess -> SignResultTrackBean.SUCCESS
            signResultCommonBean.errorCode == SignCommonError.USER_CANCEL.code -> SignResultTrackBean.CANCEL
            signResultCommonBean.errorCode == SignCommonError.TIMEOUT_ERROR.code -> SignResultTrackBean.TIMEOUT
            signResultCommonBean.errorCode == SignCommonError.NOT_INSTALL.code
                    || signResultCommonBean.errorCode == SignCommonError.UNSUPPORTED_ERROR.code -> SignResultTrackBean.NOT_INSTALL
            else -> SignResultTrackBean.FAILED
        }
        return SignResultTrackBean().apply {
            this.resultCode = resultCode
            this.failMsg = signResultCommonBean.errorMsg
            val queryInfo = signResultCommonBean.queryInfo
            // When queryInfo is null, queryTimes and queryDuration stay null, and the callers' let
            // blocks leave those keys out.
            if (queryInfo != null) {
                this.queryTimes = queryInfo.queryTimes
                // Divides by 1000 to get seconds, as the field requires: a queryDuration of 2500
                // becomes 2.5f.
                this.queryDuration = queryInfo.queryDuration / 1000F
            }
        }
    }

    class SignResultTrackBean {
        /**
         * The default of 0 is the same as FAILED.
         */
        var resultCode = 0

        var failMsg: String? = null

        /**
         * 结果轮询的耗时（秒来计）
         */
        var queryDuration: Float? = null

        /**
         * 结果轮询的次数
         */
        var queryTimes: Int? = null

        /**
         * The companion object is named ResultCode, so SignResultTrackBean.SUCCESS and
         * SignResultTrackBean.ResultCode.SUCCESS refer to the same constants.
         */
        companion object ResultCode {
            const val FAILED = 0
            const val SUCCESS = 1
            const val TIMEOUT = 2
            const val CANCEL = 3
            const val NOT_INSTALL = 4
        }
    }
}
