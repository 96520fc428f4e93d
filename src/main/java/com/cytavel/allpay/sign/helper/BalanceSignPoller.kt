/*
 * Polls the balance sign result until the server answers Y, the retry budget is spent, or the
 * login is invalid. startPolling posts a task on a main-looper Handler, the task sends the
 * request, and each unfinished or failed answer calls startPolling again, with attemptCount
 * carrying the loop's state. Each ending tracks a timing event, resets the counter and runs one
 * callback. If the activity is gone or finishing, the loop stops silently.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.service.SignApiService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * retryCount counts queries after the first, so a run sends at most retryCount + 1 requests.
 */
class BalanceSignPoller(
    var activityReference: WeakReference<Activity>,
    var retryCount: Int,
) {
    private var startTime: Long = 0L
    /**
     * Zero marks the start of a run, which means no delay and a fresh startTime; every ending sets
     * it back to zero.
     */
    private var attemptCount = 0
    private var handler: Handler? = null

    /**
     * 开通码查询开始
     */
    fun startPolling(onSuccess: () -> Unit, onFailed: (Int, String) -> Unit) {

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        // Returning here ends the loop without calling either callback.
        if (isActivityFinished(activityReference)) {
            return
        }

        val delay = if (attemptCount == 0) 0L else 3000L // 第一次查询不需要等待

        // startTime is set at the first query of each poll run, so every run on the same instance
        // reports cost from its own start.
        if (attemptCount == 0) {
            startTime = System.currentTimeMillis()
        }

        // Example with retryCount = 2 and no Y: queries go out at about 0 s, 3 s and 6 s, and the
        // third answer sees attemptCount == 2 and reports timeout.
        handler?.postDelayed({
            queryBalanceSign(onSuccess, onFailed)
        }, delay)
    }

    /**
     * 开通码查询
     */
    private fun queryBalanceSign(
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit
    ) {

        ServiceFactory2.instance.createService(SignApiService::class.java)
            .getBalanceSignResult(GetBalanceSignResultRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<BalanceSignResultData>() {
                override fun onApiSuccess(data: BalanceSignResultData) {
                    super.onApiSuccess(data)

                    // Checked again because the activity may finish while the request is in
                    // flight.
                    if (isActivityFinished(activityReference)) {
                        return
                    }

                    when {
                        // 签约成功
                        "Y" == data.signResult -> {
                            // Tracking runs before the reset so requestCount counts this run's
                            // queries; on timeout it reports retryCount + 1.
                            trackInquire(true)
                            onSuccess.invoke()
                            attemptCount = 0
                        }
                        // 尚未操作完成
                        attemptCount < retryCount -> {
                            attemptCount++
                            startPolling(onSuccess, onFailed)
                        }
                        // 到达最大轮询次数
                        else -> {
                            trackInquire(false)
                            attemptCount = 0
                            onFailed.invoke(BalanceSignError.TIMEOUT_ERROR.errorCode, BalanceSignError.TIMEOUT_ERROR.errorMsg)
                        }
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityFinished(activityReference)) {
                        return
                    }

                    // 到达最大轮询次数
                    if (attemptCount < retryCount) {
                        // A failed request is retried like an unfinished sign and uses the same
                        // budget.
                        attemptCount++
                        startPolling(onSuccess, onFailed)
                    } else {
                        trackInquire(false)
                        attemptCount = 0
                        onFailed.invoke(BalanceSignError.TIMEOUT_ERROR.errorCode, BalanceSignError.TIMEOUT_ERROR.errorMsg)
                    }
                }

                // An invalid login ends the run at once, whatever budget is left.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()

                    if (isActivityFinished(activityReference)) {
                        return
                    }
                    trackInquire(false)
                    attemptCount = 0
                    onFailed.invoke(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
                }

            })
    }

    private fun trackInquire(success: Boolean) {
        // requestCount adds one because attemptCount counts retries only; requestTime is
        // milliseconds since the run's startTime.
        HBSignTrack.trackResultInquireTime(
            action = "com.alphapay.authSignQuery",
            channelCode = "013",
            requestCount = attemptCount + 1,
            callResult = if (success) "True" else "False",
            requestTime = (System.currentTimeMillis() - startTime).toString()
        )
    }

    private fun isActivityFinished(activityReference: WeakReference<Activity>): Boolean {
        // A cleared reference counts as finished.
        val activity = activityReference.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }
}
