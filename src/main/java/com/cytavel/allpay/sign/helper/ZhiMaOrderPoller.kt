/*
 * Polls the result of one order voucher, waiting firstQueryDelayMillisecond before the first query
 * and intervalMillisecond between later ones. startPolling stores the callbacks and posts a task
 * on a main-looper Handler that sends the query. An unfinished or failed answer increments
 * queryCount and calls startPolling again. The run ends on SUCCESS, CLOSE or FAIL, on a spent
 * budget or on an invalid login. It ends through finishSuccess or finishFailure, which track the
 * inquiry and, when a bean is given, the sign result, then reset queryCount and call the stored
 * callback. A gone or finishing activity stops the loop with no callback.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.allpay.sign.service.SignApiService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 订单结果查询轮询
 */
class ZhiMaOrderPoller(
    var activityReference: WeakReference<Activity>,
    var firstQueryDelayMillisecond: Long,
    var intervalMillisecond: Long,
    var retryCount: Int,
    var signType: String
) {

    /**
     * Set only while still zero, so it keeps the time of the first startPolling on this instance;
     * both tracking methods measure from it.
     */
    private var startTime: Long = 0L
    /**
     * Counts retries, not queries: zero picks the first delay, and reaching retryCount turns the
     * next unfinished answer into a timeout.
     */
    private var queryCount = 0
    private var handler: Handler? = null

    // 轮询终止结果回调函数
    private var onSuccess: (() -> Unit)? = null
    /**
     * The finish methods call these stored copies; each startPolling overwrites them with its
     * arguments.
     */
    private var onFailed: ((Int, String) -> Unit)? = null


    /**
     * 开始轮询查询订单结果
     */
    fun startPolling(
        bean: CreateOrderOfZhiMaPayAfterUseBean?,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit
    ) {
        // Returning here ends the loop without either callback.
        if (isActivityFinished(activityReference)) {
            return
        }

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        this.onFailed = onFailed
        this.onSuccess = onSuccess

        // 第一次查询使用首次延迟，之后使用间隔时间
        val delay = if (queryCount == 0) firstQueryDelayMillisecond else intervalMillisecond

        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }

        // A null bean or voucher number sends an empty voucher number.
        val orderNo = bean?.orderVoucherNo.orEmpty()
        handler?.postDelayed({
            queryOrderVoucher(orderNo, bean, onSuccess, onFailed)

        }, delay)
    }


    private fun queryOrderVoucher(
        targetOrderNo: String,
        bean: CreateOrderOfZhiMaPayAfterUseBean?,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit
    ) {
        val request = GetOrderVoucherResultRequest().apply {
            orderVoucherNo = targetOrderNo
        }

        ServiceFactory2.instance.createService(SignApiService::class.java)
            .getOrderVoucherResult(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<OrderVoucherResultData>() {
                override fun onApiSuccess(data: OrderVoucherResultData) {
                    super.onApiSuccess(data)

                    if (isActivityFinished(activityReference)) {
                        return
                    }

                    // Statuses other than the three listed fall through and are treated as not yet
                    // finished.
                    when (data.orderStatus) {
                        // 签约成功
                        "SUCCESS" -> {
                            finishSuccess(bean)
                            return
                        }

                        "CLOSE", "FAIL" -> { // 开通失败
                            // A closed or failed order ends the run at once with UNKNOWN_ERROR
                            // instead of retrying.
                            finishFailure(
                                ZMPayAfterUseError.UNKNOWN_ERROR.errorCode,
                                ZMPayAfterUseError.UNKNOWN_ERROR.errorMsg,
                                bean
                            )
                            return
                        }
                    }

                    // 尚未操作完成
                    if (queryCount < retryCount) {
                        // Example with retryCount = 3, firstQueryDelayMillisecond = 1000 and
                        // intervalMillisecond = 2000: queries start at about 1 s, 3 s, 5 s and 7
                        // s, and the fourth unfinished answer sees queryCount == 3 and reports
                        // timeout.
                        queryCount++
                        startPolling(bean, onSuccess, onFailed)
                    } else {
                        // 到达最大轮询次数
                        finishFailure(
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                            bean
                        )
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityFinished(activityReference)) {
                        return
                    }

                    // 到达最大轮询次数
                    if (queryCount < retryCount) {
                        // Request errors are retried against the same budget and become
                        // TIMEOUT_ERROR only when it is spent.
                        queryCount++
                        startPolling(bean, onSuccess, onFailed)
                    } else {
                        finishFailure(
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                            bean
                        )
                    }
                }

                // An invalid login ends the run with no retry.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityFinished(activityReference)) {
                        return
                    }
                    finishFailure(
                        ZMPayAfterUseError.NOT_LOGIN.errorCode,
                        ZMPayAfterUseError.NOT_LOGIN.errorMsg,
                        bean
                    )
                }
            })
    }

    private fun finishSuccess(bean: CreateOrderOfZhiMaPayAfterUseBean?) {
        trackInquire(true)
        bean?.let {
            trackResult(null, null, it)
        }
        onSuccess?.invoke()
        queryCount = 0
    }

    /**
     * 所有轮询中止的汇总处理
     */
    private fun finishFailure(code: Int, msg: String, bean: CreateOrderOfZhiMaPayAfterUseBean?) {
        // Tracking runs before the reset so the reported query count matches this run.
        trackInquire(false)
        bean?.let {
            trackResult(code, msg, it)
        }
        queryCount = 0
        onFailed?.invoke(code, msg)
    }

    private fun trackInquire(success: Boolean) {
        HBSignTrack.trackResultInquireTime(
            action = "alphapay.ordervoucher.query",
            channelCode = "107",
            requestCount = queryCount + 1,
            callResult = if (success) "True" else "False",
            requestTime = (System.currentTimeMillis() - startTime).toString()
        )
    }

    /**
     * 开通埋点
     */
    private fun trackResult(
        code: Int?,
        msg: String?,
        bean: CreateOrderOfZhiMaPayAfterUseBean
    ) {

        val transferCode = when (code) {
            null -> 1 // 成功
            ZMPayAfterUseError.USER_CANCEL.errorCode -> 3 // 用户取消
            ZMPayAfterUseError.TIMEOUT_ERROR.errorCode -> 2 //开通超时
            else -> 0
        } //0：开通失败；1：开通成功；2：开通超时失败；3：用户取消操作

        // Milliseconds since startTime are converted to seconds as a float, so 4500 ms gives 4.5.
        val queryDuration = (System.currentTimeMillis() - startTime) * 1.0f / 1000

        val trackBean = HBSignTrack.SignResultTrackBean().also {
            it.resultCode = transferCode
            msg?.let { msg ->
                it.failMsg = msg
            }
            it.queryDuration = queryDuration
            // Plus one because queryCount counts retries; on timeout this is retryCount + 1.
            it.queryTimes = queryCount + 1
        }

        HBSignTrack.payAfterUseResult(
            bean,
            trackBean
        )
    }

    private fun isActivityFinished(activityReference: WeakReference<Activity>): Boolean {
        // A cleared reference counts as finished.
        val activity = activityReference.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }

}
