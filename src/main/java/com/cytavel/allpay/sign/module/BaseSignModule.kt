/*
 * Shared base for sign modules. start() runs checkAvailable() before the subclass's startSign(),
 * and polling() queries the sign result with a SignResultPoller while a loading dialog is shown.
 * The querying flag links polling to the two result methods: while it is set, callbackSuccess and
 * callbackFailed do nothing, so each poller handler clears it first. Each result method reports to
 * callback and resultListener and then nulls both, so a later result reaches neither.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.helper.SignResultPoller
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.allpay.sign.model.entity.ResultSourceInfo
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.result.SignResultCallback
import com.cytavel.allpay.utils.ChannelConfigLookup
import com.cytavel.allpay.utils.PayLogger
import com.hello.rover.R
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseSignModule(@JvmField val activity: Activity) {
    /**
     * Receives the outcome and is nulled after the first success or failure report. polling() does
     * nothing while it is null.
     */
    var callback: SignCallback? = null
    private var loadingDialog: PayLoading? = null

    var signChannel = ""

    /**
     * Gets a SignResultCommonBean with the query details. It is also nulled after one report.
     */
    var resultListener: SignResultCallback? = null
    /**
     * Key for ChannelConfigLookup in polling(). When the lookup yields no agreementSign config,
     * the default timings and texts apply.
     */
    var channelCode = ""

    /**
     * Set for the span of one poll. It rejects a second poll and blocks both result methods until
     * a poller handler clears it.
     */
    private val querying = AtomicBoolean(false)

    /**
     *  轮询签约结果，查询进行中时重复调用直接忽略
     */
    fun polling(bean: SignContractBean?) {
        if (querying.get()) {
            PayLogger.info("pollingPfpResult is running do nothing...")
            return
        }

        if (callback == null) {
            PayLogger.info("pollingPfpResult listener empty maybe has result ")
            return
        }
        querying.set(true)

        if (bean == null) {
            // Cleared before reporting, or callbackFailed would see a running query and drop this
            // failure.
            querying.set(false)
            val pfpCode = SignCommonError.OTHER_ERROR.code
            val pfpMsg = PFPErrorMsg.OTHER.message
            val sourceInfo = ResultSourceInfo()
            sourceInfo.source = 0
            sourceInfo.errorCode = "2001"
            sourceInfo.errorMsg = "查询前置校验无入参"
            callbackFailed(pfpCode, pfpMsg, null, sourceInfo)
            return
        }
        val config = ChannelConfigLookup.getChannelQueryConfig(channelCode)?.agreementSign
        // Defaults without config are 3 retries, the first query after 2000 ms, then one every
        // 1000 ms.
        val retryCount = config?.retryCount ?: 3
        val firstDelayMillisecond = config?.firstQueryDelayMillisecond ?: 2000L
        val intervalMillisecond = config?.intervalMillisecond ?: 1000L

        var loading = activity.getString(R.string.sign_ali_wx_querying)
        val configLoading = config?.loadingText
        // A configured loading text replaces the string resource only when it is non-empty.
        if (configLoading.isNullOrEmpty().not()) {
            loading = configLoading!!
        }
        showLoading(loading)

        // Only beans with supportMultiSign pass their signChannel; the others query with null.
        SignResultPoller(
            WeakReference(activity),
            firstDelayMillisecond,
            intervalMillisecond,
            retryCount
        ).startPolling(if (bean.supportMultiSign) bean.signChannel else null,
            bean.sceneType,
            bean.extras,
            { result ->
                querying.set(false)
                dismissLoading()
                callbackSuccess(result.queryInfo)
            },
            { code, message, result ->
                querying.set(false)
                dismissLoading()
                var resultMsg = message
                //处理超时错误，指定成可配的文案
                val configFailText = config?.failText
                // Only a timeout with a non-empty configured failText gets that text. Other codes
                // keep the poller's message.
                if (code == SignCommonError.TIMEOUT_ERROR.code && configFailText.isNullOrEmpty().not()) {
                    resultMsg = configFailText!!
                }
                callbackFailed(code, resultMsg, result.queryInfo, result.sourceInfo)
            })
    }

    fun callbackFailed(
        code: Int,
        errorMsg: String,
        queryInfo: QueryResultInfo? = null,
        sourceInfo: ResultSourceInfo? = null
    ) {
        // Ignored while a poll runs, so a result arriving during polling cannot pre-empt the
        // poller's own outcome.
        if (querying.get()) {
            PayLogger.info("PFP callbackFailed query is running so do nothing...")
            return
        }
        callback?.onFail(code, errorMsg)
        callback = null

        resultListener?.let {
            val resultBean = SignResultCommonBean()
            resultBean.errorCode = code
            resultBean.errorMsg = errorMsg
            resultBean.queryInfo = queryInfo
            resultBean.sourceInfo = sourceInfo
            it.onSignResult(resultBean)
        }
        resultListener = null
    }

    fun callbackSuccess(queryInfo: QueryResultInfo? = null) {
        if (querying.get()) {
            PayLogger.info("PFP callbackSuccess query is running so do nothing... ")
            return
        }
        callback?.onSuccess()
        callback = null

        resultListener?.let {
            val resultBean = SignResultCommonBean()
            resultBean.isSuccess = true
            resultBean.queryInfo = queryInfo
            it.onSignResult(resultBean)
        }
        resultListener = null
    }

    fun start(originRequest: String) {
        if (checkAvailable().not()) {
            return
        }
        startSign(originRequest)
    }

    abstract fun startSign(originRequest: String)

    /**
     * Subclasses return false to stop start() before startSign.
     */
    open fun checkAvailable(): Boolean {
        return true
    }

    fun showLoading(loading: String) {
        // Created lazily on first use and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = PayLoading(activity)
        }
        loadingDialog?.showHorizontalLoading(loading, false)
    }

    fun dismissLoading() {
        // Exceptions are printed, not rethrown, so the poller handlers still go on to report the
        // result.
        try {
            loadingDialog?.dismissHorizontalLoading();
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun isActivityGone(): Boolean {
        return activity.run { isFinishing || isDestroyed }
    }

    open fun onResume() {}
    open fun onPause() {}
}
