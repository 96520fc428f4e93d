/*
 * Polls the backend for the result of one order voucher until it reaches a final status or the
 * retry budget runs out, then reports the outcome once. queryOrder stores the callbacks, picks a
 * delay and posts a request through a main-looper Handler. requestOrderVoucherResult fetches on
 * the io scheduler and handles the reply on the main thread. A pending reply or API error bumps
 * queryCount and calls queryOrder again, while a final status goes to notifySuccess or
 * notifyFailure. queryCount and startTime belong to one polling round and are reset only by the
 * notify methods, and every step stops silently once the Activity is gone.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.service.SignApiService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * With retryCount = 3 the server is queried at most four times: first after
 * firstQueryDelayMillisecond, then three more times each intervalMillisecond after the previous
 * reply arrives.
 */
class OrderVoucherResultPoller(

    // UI层Activity引用
    var activityReference: WeakReference<Activity>,

    // 第一次查询的延迟时间：单位：毫秒
    var firstQueryDelayMillisecond: Long,

    // 以后查询的延迟间隔：单位：毫秒
    var intervalMillisecond: Long,

    // 总共重试次数；即除了第一次查询以外的重试次数
    var retryCount: Int,

    ) {

    // 查询次数
    private var queryCount = 0

    // 首次查询凭证结果的时间
    private var startTime: Long = 0L

    // Handler：用于延迟发起查询
    private var handler: Handler? = null

    /**
     * Callbacks are kept as fields so the notify methods can reach them, and each queryOrder call
     * overwrites them with the latest ones.
     */
    private var onSuccess: (() -> Unit)? = null
    private var onFailed: ((errorCode: Int, errorMsg: String) -> Unit)? = null
    private var onResultCallback: ((signCommonBean: SignResultCommonBean) -> Unit)? = null

    /**
     * 开始凭证结果轮训
     */
    fun queryOrder(
        orderVoucherNo: String,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit,
        onResultCallback: (signCommonBean: SignResultCommonBean) -> Unit
    ) {
        // If the Activity is already gone, nothing is posted and no callback fires, so the caller
        // hears nothing for this round.
        if (isActivityGone(activityReference)) {
            return
        }
        // The Handler is created once on the main looper, so every delayed request starts from the
        // main thread.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        this.onFailed = onFailed
        this.onSuccess = onSuccess
        this.onResultCallback = onResultCallback

        // queryCount is still 0 only for the first attempt of a round, so every retry waits
        // intervalMillisecond instead.
        val delayTime = if (queryCount == 0) firstQueryDelayMillisecond else intervalMillisecond
        // Only the first call of a round sets startTime, so the reported duration spans all
        // retries.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // A fresh request is built on every attempt, including each retry.
        val request = GetOrderVoucherResultRequest()
        request.setOrderVoucherNo(orderVoucherNo)
        handler?.postDelayed({
            requestOrderVoucherResult(request, this, orderVoucherNo, onSuccess, onFailed, onResultCallback)
        }, delayTime)
    }

    /**
     * 请求凭证结果
     */
    private fun requestOrderVoucherResult(
        request: GetOrderVoucherResultRequest,
        poller: OrderVoucherResultPoller,
        orderVoucherNo: String,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit,
        onResultCallback: (signCommonBean: SignResultCommonBean) -> Unit
    ) {
        // The service is fetched from the factory on each attempt.
        val service = ServiceFactory2.instance.createService(SignApiService::class.java)
        service.getOrderVoucherResult(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<OrderVoucherResultData>() {
                override fun onApiSuccess(data: OrderVoucherResultData) {
                    super.onApiSuccess(data)
                    if (poller.isActivityGone(poller.activityReference)) {
                        return
                    }
                    // SUCCESS and FAIL/CLOSE end the round. Any other value, including null, is
                    // treated as still pending.
                    when (data.orderStatus) {
                        "SUCCESS" -> poller.notifySuccess()
                        "FAIL", "CLOSE" -> poller.notifyFailure(
                            SignCommonError.OTHER_ERROR.code,
                            "签约失败"
                        )
                        else -> {
                            // Example with retryCount = 2: pending replies move queryCount from 0
                            // to 1 to 2. The third pending reply fails with a timeout, and
                            // queryTimes is reported as 3.
                            if (poller.queryCount < poller.retryCount) {
                                poller.queryCount++
                                poller.queryOrder(orderVoucherNo, onSuccess, onFailed, onResultCallback)
                            } else {
                                poller.notifyFailure(
                                    SignCommonError.TIMEOUT_ERROR.code,
                                    "查询超时"
                                )
                            }
                        }
                    }
                }

                // Network or API errors use up the same retry budget as pending statuses and, once
                // exhausted, are reported as a timeout rather than with the server's code.
                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (poller.isActivityGone(poller.activityReference)) {
                        return
                    }
                    if (poller.queryCount < poller.retryCount) {
                        poller.queryCount++
                        poller.queryOrder(orderVoucherNo, onSuccess, onFailed, onResultCallback)
                    } else {
                        poller.notifyFailure(
                            SignCommonError.TIMEOUT_ERROR.code,
                            "查询超时"
                        )
                    }
                }

                // A login or token problem ends the round at once without retrying.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (poller.isActivityGone(poller.activityReference)) {
                        return
                    }
                    poller.notifyFailure(
                        SignCommonError.NOT_LOGIN.code,
                        "未登录或者Token失效"
                    )
                }
            })
    }

    /**
     * 判断activity是否为空或已经销毁
     */
    private fun isActivityGone(reference: WeakReference<Activity>): Boolean {
        // The WeakReference yields null once the Activity has been collected.
        val activity = reference.get()
        if (activity == null) {
            return true
        } else {
            return activity.isDestroyed || activity.isFinishing
        }
    }

    /**
     * 通知调用方查询成功
     */
    private fun notifySuccess() {
        // queryCount counts only retries, so one is added for the first query.
        val times = queryCount + 1
        val duration = System.currentTimeMillis() - startTime
        val queryInfo = QueryResultInfo().apply {
            this.queryTimes = times
            this.queryDuration = duration
        }
        val signCommonBean = SignResultCommonBean().apply {
            this.isSuccess = true
            this.queryInfo = queryInfo
        }
        // The result bean reaches onResultCallback before onSuccess fires.
        onResultCallback?.invoke(signCommonBean)
        onSuccess?.invoke()
        // Resetting makes the next queryOrder on this instance start a new round with the
        // first-query delay and a new start time.
        queryCount = 0
        startTime = 0L
    }

    /**
     * 通知调用方查询失败
     */
    private fun notifyFailure(errorCode: Int, errorMsg: String) {
        val times = queryCount + 1
        val duration = System.currentTimeMillis() - startTime
        val queryInfo = QueryResultInfo().apply {
            this.queryTimes = times
            this.queryDuration = duration
        }
        val signCommonBean = SignResultCommonBean().apply {
            this.isSuccess = false
            this.errorCode = errorCode
            this.errorMsg = errorMsg
            this.queryInfo = queryInfo
        }
        onResultCallback?.invoke(signCommonBean)
        onFailed?.invoke(errorCode, errorMsg)
        queryCount = 0
        startTime = 0L
    }
}
