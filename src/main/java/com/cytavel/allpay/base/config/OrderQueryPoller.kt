/*
 * Queries a payment order's status, either once or as a delayed polling sequence, and reports each
 * final outcome with its elapsed time and attempt count. queryOrder sends a single request,
 * treating payStatus 1 as success and anything else as an error. queryOrderWithRetry schedules
 * runQueryWithRetry on the main looper. Each attempt that does not succeed calls back into
 * queryOrderWithRetry until pollCount reaches maxPollCount. pollCount, the handler and
 * startTimeMillis are instance state shared by both paths, and every result callback is dropped
 * once the held Activity is gone or finishing.
 */
package com.cytavel.allpay.base.config

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.api.PayApi
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

/**
 * 订单查询轮询管理器
 * 负责轮询查询订单状态和上报查询结果
 */
class OrderQueryPoller(
    var activityReference: WeakReference<Activity>
) {
    /**
     * Counts the retries made in the current polling sequence and is the attempt count sent in
     * each report. It is reset to 0 only when a sequence ends with success, timeout or a login
     * failure.
     */
    private var pollCount = 0
    /**
     * Created lazily on the first retry call and bound to the main looper, so every poll attempt
     * starts on the main thread.
     */
    private var handler: Handler? = null
    /**
     * Start of the interval measured by reportQueryResult. queryOrder overwrites it on each call,
     * while the retry path sets it only while it is still 0.
     */
    private var startTimeMillis: Long = 0L

    /**
     * 查询订单
     */
    fun queryOrder(
        orderNo: String?,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (code: Int, message: String) -> Unit
    ) {
        // Restarting the clock here means the reported cost covers only this single request.
        startTimeMillis = System.currentTimeMillis()
        val queryApiService = ServiceFactory2.instance.createService(PayApi::class.java)
        // apply changes the caller's request object, setting its action before it is sent. The
        // call runs on the io scheduler, and its results arrive on the main thread.
        queryApiService.queryOrder(request.apply { action = "com.alphapay.facade.orderSingleQuery" })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<QueryOrderData>() {

                override fun onApiSuccess(queryOrderData: QueryOrderData?) {
                    super.onApiSuccess(queryOrderData)
                    // When the Activity is gone, neither a callback nor a report is made.
                    if (isActivityDestroyed(activityReference)) {
                        return
                    }
                    queryOrderData?.let {
                        // Only payStatus 1 counts as paid. Any other status, and a null body
                        // below, map to ORDER_QUERY_ERROR with no retry.
                        when (queryOrderData.payStatus) {
                            1 -> {
                                onSuccess()
                                reportQueryResult(true, orderNo)
                            }

                            else -> {
                                onFailed(QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode, QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg)
                                reportQueryResult(false, orderNo)
                            }
                        }
                    } ?: run {
                        onFailed(QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode, QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg)
                        reportQueryResult(false, orderNo)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityDestroyed(activityReference)) {
                        return
                    }
                    onFailed(QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode, QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg)
                    reportQueryResult(false, orderNo)
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityDestroyed(activityReference)) {
                        return
                    }
                    onFailed(QueryOrderErrorTypes.NOT_LOGIN.errorCode, QueryOrderErrorTypes.NOT_LOGIN.errorMsg)
                    reportQueryResult(false, orderNo)
                }
            })
    }

    /**
     * 带重试机制的订单查询
     */
    fun queryOrderWithRetry(
        orderNo: String?,
        orderChannelEnumCode: String?,
        waitTimeInMillis: Long,
        maxPollCount: Int,
        pollInterval: Long,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (code: Int, message: String) -> Unit
    ) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Recursive calls within one sequence keep the first start time, so the reported cost
        // spans all attempts and waits.
        if (startTimeMillis == 0L) {
            startTimeMillis = System.currentTimeMillis()
        }
        // The first attempt waits waitTimeInMillis and later ones wait pollInterval, because
        // callers increment pollCount before re-entering. Example: wait 2000, interval 1000 and
        // maxPollCount 3 give up to 4 queries, at about 2, 3, 4 and 5 seconds plus request time. A
        // timeout then reports pollCount 3. With maxPollCount 0, only one query is made.
        val delayMillis = if (pollCount == 0) {
            waitTimeInMillis
        } else {
            pollInterval
        }
        // A destroyed Activity ends the sequence here, with no scheduling, callback or report.
        if (isActivityDestroyed(activityReference)) {
            return
        }
        handler?.postDelayed({
            runQueryWithRetry(
                request,
                onSuccess,
                orderNo,
                orderChannelEnumCode,
                maxPollCount,
                waitTimeInMillis,
                pollInterval,
                onFailed
            )
        }, delayMillis)
    }

    /**
     * Performs one query attempt. On anything except success or a login failure, it hands back to
     * queryOrderWithRetry to schedule the next attempt, so the two methods alternate until the
     * sequence ends.
     */
    fun runQueryWithRetry(
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        orderNo: String?,
        orderChannelEnumCode: String?,
        maxPollCount: Int,
        waitTimeInMillis: Long,
        pollInterval: Long,
        onFailed: (Int, String) -> Unit
    ) {
        val queryApiService = ServiceFactory2.instance.createService(PayApi::class.java)
        queryApiService.queryOrder(request.apply { action = "com.alphapay.facade.orderSingleQuery" })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<QueryOrderData>() {

                override fun onApiSuccess(queryOrderData: QueryOrderData?) {
                    super.onApiSuccess(queryOrderData)
                    if (isActivityDestroyed(activityReference)) {
                        return
                    }
                    queryOrderData?.let {
                        when (queryOrderData.payStatus) {
                            1 -> {
                                // 支付成功
                                onSuccess()
                                reportQueryResult(true, orderNo, orderChannelEnumCode)
                                // pollCount is reset only after reporting, because
                                // reportQueryResult reads it; resetting first would always report
                                // 0 attempts. onSuccess runs before the report.
                                pollCount = 0
                            }

                            else -> {
                                // 未查询到或未成功，继续轮询
                                if (pollCount < maxPollCount) {
                                    // The count is raised before rescheduling, which makes
                                    // queryOrderWithRetry use pollInterval instead of the initial
                                    // wait.
                                    pollCount++
                                    queryOrderWithRetry(
                                        orderNo,
                                        orderChannelEnumCode,
                                        waitTimeInMillis,
                                        maxPollCount,
                                        pollInterval,
                                        request,
                                        onSuccess,
                                        onFailed
                                    )
                                } else {
                                    // 达到最大轮询次数，停止轮询
                                    reportQueryResult(false, orderNo, orderChannelEnumCode)
                                    // Reporting comes before the reset, so the report still sees
                                    // the final count. pollCount is already 0 by the time onFailed
                                    // receives ORDER_QUERY_TIMEOUT.
                                    pollCount = 0
                                    onFailed(QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode, QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg)
                                }
                            }
                        }
                    } ?: run {
                        // 未查询到或未成功，继续轮询
                        if (pollCount < maxPollCount) {
                            // A null response body is retried the same way as a non-success
                            // status.
                            pollCount++
                            queryOrderWithRetry(
                                orderNo,
                                orderChannelEnumCode,
                                waitTimeInMillis,
                                maxPollCount,
                                pollInterval,
                                request,
                                onSuccess,
                                onFailed
                            )
                        } else {
                            // 达到最大轮询次数，停止轮询
                            reportQueryResult(false, orderNo, orderChannelEnumCode)
                            pollCount = 0
                            onFailed(QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode, QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg)
                        }
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityDestroyed(activityReference)) {
                        return
                    }
                    // API failures also retry instead of failing at once, and they share the same
                    // maxPollCount budget.
                    if (pollCount < maxPollCount) {
                        pollCount++
                        queryOrderWithRetry(
                            orderNo,
                            orderChannelEnumCode,
                            waitTimeInMillis,
                            maxPollCount,
                            pollInterval,
                            request,
                            onSuccess,
                            onFailed
                        )
                    } else {
                        // 达到最大轮询次数，停止轮询
                        reportQueryResult(false, orderNo, orderChannelEnumCode)
                        pollCount = 0
                        onFailed(QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode, QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg)
                    }
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityDestroyed(activityReference)) {
                        return
                    }
                    // A login failure ends the sequence immediately, with no retry, and reports
                    // NOT_LOGIN.
                    reportQueryResult(false, orderNo, orderChannelEnumCode)
                    pollCount = 0
                    onFailed(QueryOrderErrorTypes.NOT_LOGIN.errorCode, QueryOrderErrorTypes.NOT_LOGIN.errorMsg)
                }
            })
    }

    /**
     * 上报查询结果
     */
    private fun reportQueryResult(
        isSuccess: Boolean,
        orderNo: String?,
        orderChannelEnumCode: String? = null
    ) {
        // Elapsed milliseconds since startTimeMillis, sent as a string, with the result sent as
        // the text True or False. A null orderNo is sent as an empty string, and the channel code
        // defaults to null on the single-query path.
        val cost = System.currentTimeMillis() - startTimeMillis
        PayBaseUbt.trackResultInquireTime(
            "com.alphapay.facade.orderSingleQuery",
            orderNo ?: "",
            orderChannelEnumCode,
            pollCount,
            if (isSuccess) "True" else "False",
            cost.toString()
        )
    }

    /**
     * 检查Activity是否已销毁或正在结束
     */
    private fun isActivityDestroyed(activityRef: WeakReference<Activity>): Boolean {
        // A cleared weak reference counts as destroyed, as does an Activity that is finishing, so
        // callers stop in all three cases.
        return activityRef.get()?.let { activity ->
            activity.isDestroyed || activity.isFinishing
        } ?: true
    }
}
