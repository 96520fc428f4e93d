/*
 * Serves as the abstract base for a payment channel agent tied to one host activity. It polls the
 * server for an order's payment result and reports it to a ChannelResultCallback. pay() picks the
 * normal or compose query settings for a channel, and buildQueryConfig fills in defaults.
 * pollPayResult then shows a loading bar and runs OrderQueryPoller with retries, and its outcome
 * goes to the listener through callbackSuccess or callbackFailed. The shared running flag refuses
 * new queries while one is in flight and blocks both callbacks until it clears. A listener must be
 * set before pay() or queryPayResult(), because a null listener makes them return without
 * querying.
 */
package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.os.Bundle
import com.hello.rover.R
import com.cytavel.allpay.agentpay.callback.ChannelResultCallback
import com.cytavel.allpay.agentpay.callback.PayCallback
import com.cytavel.allpay.agentpay.channel2.ErrorResultMapper
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.config.OrderQueryPoller
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.listener.ActivityLifecycleLogger
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.init.entity.QueryConfig
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.ChannelConfigLookup
import com.cytavel.allpay.utils.PayLogger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

abstract class BasePay(val mActivity: Activity) {

    /**
     * The host activity, under the name the channel agents use.
     */
    @JvmField
    protected val activity: Activity = mActivity

    /**
     * 是否正在查询支付结果
     */
    private val running = AtomicBoolean(false)
    /**
     * A new instance replaces this on every query start, and the poller callbacks dismiss
     * whichever instance is held when they fire.
     */
    private var loading: PayLoading? = null

    @JvmField
    var listener: ChannelResultCallback? = null
    @JvmField
    var resultCallback: PayCallback? = null
    @JvmField
    var componentData: ComponentData? = null

    /**
     * 支付数据
     */
    var savedBundle: Bundle? = null

    var extension: Map<String, Any?>? = null
    var payType: PayTypeBean? = null

    /**
     * 是否为综合支付
     */
    var composePay = false

    val isComposePay: Boolean
        get() = composePay

    /**
     * 准备好后处理支付数据
     */
    open fun start2() {
        // When isReady() is true, savedBundle must already be set, or the non-null assertion below
        // throws.
        if (!isReady()) {
            return
        }
        handleBundle(savedBundle!!)
    }

    /**
     * 处理支付数据
     */
    abstract fun handleBundle(bundle: Bundle?)

    /**
     * 收到消息通知
     */
    open fun onMessage(action: String) {}

    open fun onResume() {}

    open fun onDestroy() {}

    /**
     * 订单号
     */
    var tradeId: String? = null

    /**
     * 是否准备好
     */
    open fun isReady() = true

    /**
     * Registered on the Application, so it hears events from every activity and forwards
     * foreground, resume and destroy events to this agent's open hooks.
     */
    private var lifecycleCallback = object : ActivityLifecycleLogger(
        true,
        mActivity
    ) {
        override fun onEnterForeground(action: String) {
            super.onEnterForeground(action)
            onMessage(action)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            // Only the host activity's destruction counts; unregistering first stops further
            // events from reaching an agent whose activity is gone.
            if (activity == this@BasePay.mActivity) {
                unregisterLifecycle()
                this@BasePay.onDestroy()
            }
        }

        override fun onHostActivityResumeAgain() {
            super.onHostActivityResumeAgain()
            this@BasePay.onResume()
        }
    }


    fun registerLifecycle() {
        mActivity.application?.registerActivityLifecycleCallbacks(lifecycleCallback)
    }

    fun unregisterLifecycle() {
        mActivity.application?.unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }

    /**
     * Returns null when componentData or its order list is null or empty.
     */
    fun getFirstOrder(): OrderInfoBean? = componentData?.orders?.firstOrNull()

    fun getChannel(): String? = componentData?.channel

    /**
     * The composePay flag only selects which part of the channel's query config is used; both
     * paths end in pollPayResult.
     */
    fun pay(payInfoBean: OrderInfoBean?, channel: String?, guid: String?) {
        if (composePay) {
            startComposePay(payInfoBean, channel, guid)
        } else {
            startNormalPay(payInfoBean, channel, guid)
        }

    }

    /**
     * 常规支付的处理
     */
    fun startNormalPay(payInfoBean: OrderInfoBean?, channel: String?, guid: String?) {
        // A channel with no config gives null here, and buildQueryConfig then supplies every value
        // from its defaults.
        val configData = ChannelConfigLookup.getChannelQueryConfig(channel)
        pollPayResult(payInfoBean, guid, buildQueryConfig(configData?.normalPay, false))
    }

    /**
     * 综合支付的处理
     */
    fun startComposePay(payInfoBean: OrderInfoBean?, channel: String?, guid: String?) {
        val configData = ChannelConfigLookup.getChannelQueryConfig(channel)
        pollPayResult(payInfoBean, guid, buildQueryConfig(configData?.composePay, true))
    }

    /**
     * Makes a single query with no retry or per-channel settings, and a failure here keeps the
     * listener so a later query can still report.
     */
    fun queryPayResult(
        payInfoBean: OrderInfoBean?,
        guid: String?
    ) {
        if (running.get()) {
            PayLogger.log("getPayResult is running do nothing...")
            return
        }
        // callbackSuccess nulls the listener, so a null here usually means a result was already
        // delivered.
        if (listener == null) {
            PayLogger.log("getPayResult listener empty maybe has result ")
            return
        }
        val orderInfoBean = payInfoBean
        if (orderInfoBean == null) {
            PayLogger.log("getPayResult order null callback failed")
            // running must be false before callbackFailed, since callbackFailed ignores calls
            // while a query is marked running.
            running.set(false)
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        // Set before the poller starts so a second call during the query returns early at the
        // guard above.
        running.set(true)
        loading = PayLoading(mActivity)
        loading?.showHorizontalLoading(
            mActivity.getString(R.string.pay_core_get_order_status_ing),
            false
        )
        val orderPoller = OrderQueryPoller(WeakReference(mActivity))
        val queryRequest = QueryOrderRequest().apply {
            this.guid = orderInfoBean.guid
            this.orderId = orderInfoBean.orderId
            this.businessType = orderInfoBean.businessType
            this.extension = this@BasePay.extension
        }
        // Both callbacks clear running before reporting; otherwise callbackSuccess and
        // callbackFailed would return early and the listener would never hear the outcome.
        orderPoller.queryOrder(
            orderNo = guid,
            request = queryRequest,
            onSuccess = {
                running.set(false)
                loading?.dismissHorizontalLoading()
                callbackSuccess("SUCCESS")
            },
            onFailed = { code, msg ->
                running.set(false)
                loading?.dismissHorizontalLoading()
                callbackFailed(code, msg, false)
            }
        )
    }

    private fun pollPayResult(
        payInfoBean: OrderInfoBean?,
        guid: String?,
        queryData: QueryConfig?,
    ) {
        if (running.get()) {
            PayLogger.log("pollingPayResult is running do nothing...")
            return
        }

        if (listener == null) {
            PayLogger.log("pollingPayResult listener empty maybe has result ")
            return
        }

        // Without an explicit order, the first order in componentData is queried.
        val orderInfoBean = payInfoBean ?: componentData?.orders?.firstOrNull()

        if (orderInfoBean == null) {
            PayLogger.log("pollingPayResult order null callback failed")
            running.set(false)
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        running.set(true)
        loading = PayLoading(mActivity)
        loading?.showHorizontalLoading(
            queryData?.loadingText.takeIf { !it.isNullOrEmpty() }
                ?: mActivity.getString(R.string.pay_core_get_order_status_ing),
            false
        )
        // These fallbacks apply only when queryData is null; via pay(), buildQueryConfig has
        // already filled the values. For example, a normal pay with no config waits 1000 ms, polls
        // 2 times, and waits 2000 ms between polls.
        val retryCount = queryData?.retryCount ?: 3
        val firstQueryDelayMillisecond = queryData?.firstQueryDelayMillisecond ?: 0L
        val intervalMillisecond = queryData?.intervalMillisecond ?: 3000L

        val orderPoller = OrderQueryPoller(WeakReference(mActivity))
        val queryRequest = QueryOrderRequest().apply {
            this.guid = orderInfoBean.guid
            this.orderId = orderInfoBean.orderId
            this.businessType = orderInfoBean.businessType
            this.extension = this@BasePay.extension
        }

        orderPoller.queryOrderWithRetry(
            orderNo = guid,
            orderChannelEnumCode = this.tradeId,
            waitTimeInMillis = firstQueryDelayMillisecond,
            maxPollCount = retryCount,
            pollInterval = intervalMillisecond,
            request = queryRequest,
            onSuccess = {
                running.set(false)
                loading?.dismissHorizontalLoading()
                callbackSuccess("SUCCESS")
            },
            onFailed = { code, msg ->
                running.set(false)
                loading?.dismissHorizontalLoading()
                val finalMsg = when {
                    // On a timeout, the configured failText replaces the poller's message. Through
                    // buildQueryConfig, failText is never empty, so timeouts always show that text
                    // there.
                    code == QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode ->
                        queryData?.failText?.takeIf { it.isNotEmpty() } ?: msg
                    else -> msg
                }
                val (finalCode, finalMsg2) = ErrorResultMapper.resolveQueryError(code, finalMsg)
                callbackFailed(finalCode, finalMsg2!!, false)
            }
        )
    }

    /**
     * Ignored while a query is running; clearing the listener makes later results and new queries
     * do nothing.
     */
    fun callbackSuccess(result: String) {
        if (running.get()) return
        listener?.onSuccess(result)
        listener = null
        unregisterLifecycle()
    }

    /**
     * Unregisters before notifying. Callers can keep the listener with clearListener false, as
     * poll failures do, so a retry can still deliver a result.
     */
    fun callbackFailed(errorCode: Int, errorMsg: String, clearListener: Boolean = true) {
        if (running.get()) return
        unregisterLifecycle()
        listener?.onFail(errorCode, errorMsg)
        if (clearListener) {
            listener = null
        }
    }

    /**
     * Builds a fully populated config from an optional one. Example: a null config with isCompose
     * true gives a 1000 ms first delay, 3 polls, a 3000 ms interval, empty loading and success
     * texts, and the built-in timeout message.
     */
    private fun buildQueryConfig(
        config: QueryConfig?,
        isCompose: Boolean
    ): QueryConfig {
        val firstQueryDelay = config?.firstQueryDelayMillisecond ?: 1000L
        // Falls back to 3 polls for compose pay and 2 for normal pay; the interval below likewise
        // uses 3000 or 2000 ms.
        val retryCount = config?.retryCount ?: if (isCompose) 3 else 2
        val interval = config?.intervalMillisecond ?: if (isCompose) 3000L else 2000L
        val loadingText = config?.loadingText.orEmpty()
        // An empty failText counts as missing, so the built-in timeout message is used in both
        // cases.
        val failText = config?.failText?.ifEmpty { "获取支付结果超时，您可重新支付" } ?: "获取支付结果超时，您可重新支付"
        val successText = config?.successText.orEmpty()
        return QueryConfig().apply {
            firstQueryDelayMillisecond = firstQueryDelay
            intervalMillisecond = interval
            this.retryCount = retryCount
            this.loadingText = loadingText
            this.failText = failText
            this.successText = successText
        }
    }
}
