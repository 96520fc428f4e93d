/*
 * Polls the backend to check whether a signing for one scene has completed, retrying on empty
 * replies or API errors until the retry budget is spent. startPolling stores the callbacks, picks
 * a delay and posts requestSignResult through a main-looper Handler. requestSignResult builds a
 * request carrying the scene, channel and extension, and handles the reply on the main thread. Any
 * non-empty reply list counts as success. Failures are reported with both a common error and a
 * nested source record, whose source code is 3001 for a timeout and 3002 for a login problem. Both
 * notify methods reset the round and drop queued handler callbacks before invoking the caller.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.allpay.sign.model.entity.ResultSourceInfo
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.service.SignApiService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

/**
 * With retryCount = 2 the server is queried at most three times: first after
 * firstQueryDelayMillisecond, then after intervalMillisecond following each unsuccessful reply.
 */
class SignResultPoller(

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

    // 首次查询签约结果的时间
    private var startTime: Long = 0L

    // Handler：用于延迟发起查询
    private var handler: Handler? = null

    /**
     * onFailed receives a result bean as well as the code and message, so the caller gets query
     * counts and source details on failure too.
     */
    private var onSuccess: ((signCommonBean: SignResultCommonBean) -> Unit)? = null
    private var onFailed: ((
        errorCode: Int,
        errorMsg: String,
        signCommonBean: SignResultCommonBean
    ) -> Unit)? = null

    /**
     * 开始签约结果轮训
     */
    fun startPolling(
        signChannel: String?,
        sceneType: String,
        extension: Map<String, Any>?,
        onSuccess: (signCommonBean: SignResultCommonBean) -> Unit,
        onFailed: (errorCode: Int, errorMsg: String, signCommonBean: SignResultCommonBean) -> Unit
    ) {
        // If the Activity is gone, polling does not start and neither callback is called.
        if (isActivityGone(activityReference)) {
            return
        }
        // The Handler is created lazily on the main looper and reused by all later attempts of
        // this instance.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        this.onFailed = onFailed
        this.onSuccess = onSuccess

        // Only the very first attempt of a round uses the first-query delay, and every retry uses
        // the interval.
        val delayTime = if (queryCount == 0) firstQueryDelayMillisecond else intervalMillisecond
        // startTime survives retries so that queryDuration measures the whole round.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // The same arguments are handed on so that a retry can call startPolling again with
        // identical inputs.
        handler?.postDelayed({
            requestSignResult(sceneType, extension, signChannel, this, onSuccess, onFailed)
        }, delayTime)
    }

    /**
     * 请求签约结果
     */
    private fun requestSignResult(
        sceneType: String,
        extension: Map<String, Any>?,
        signChannel: String?,
        poller: SignResultPoller,
        onSuccess: (signCommonBean: SignResultCommonBean) -> Unit,
        onFailed: (errorCode: Int, errorMsg: String, signCommonBean: SignResultCommonBean) -> Unit
    ) {
        val service = ServiceFactory2.instance.createService(SignApiService::class.java)
        // A new request is built on every attempt, and sceneList always holds exactly the one
        // requested scene.
        val request = CheckSignResultRequest().apply {
            this.sceneList = listOf(sceneType)
            this.extension = extension
            this.signChannel = signChannel
        }
        service.checkSignResult(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<List<Any>>() {
                override fun onApiSuccess(data: List<Any>?) {
                    super.onApiSuccess(data)
                    if (poller.isActivityGone(poller.activityReference)) {
                        return
                    }
                    // A null or empty list means the signing is not confirmed yet. Any non-empty
                    // list ends in success whatever its contents.
                    if (data.isNullOrEmpty()) {
                        if (poller.queryCount < poller.retryCount) {
                            poller.queryCount++
                            poller.startPolling(signChannel, sceneType, extension, onSuccess, onFailed)
                            return
                        }
                        // Once retries are exhausted after empty replies, this is reported as a
                        // timeout with source code 3001.
                        poller.notifyFailure(
                            SignCommonError.TIMEOUT_ERROR.code,
                            PFPErrorMsg.TIMEOUT_ERROR.message,
                            3001,
                            PFPErrorMsg.TIMEOUT_ERROR.message,
                        )
                        return
                    }
                    poller.notifySuccess()
                }

                // API errors share the retry budget with empty replies and end in the same timeout
                // report, so the server's code and message are not passed on.
                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (poller.isActivityGone(poller.activityReference)) {
                        return
                    }
                    if (poller.queryCount < poller.retryCount) {
                        poller.queryCount++
                        poller.startPolling(signChannel, sceneType, extension, onSuccess, onFailed)
                        return
                    }
                    poller.notifyFailure(
                        SignCommonError.TIMEOUT_ERROR.code,
                        PFPErrorMsg.TIMEOUT_ERROR.message,
                        3001,
                        PFPErrorMsg.TIMEOUT_ERROR.message
                    )
                }

                // A login or token problem stops polling at once with source code 3002.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (poller.isActivityGone(poller.activityReference)) {
                        return
                    }
                    poller.notifyFailure(
                        SignCommonError.NOT_LOGIN.code,
                        PFPErrorMsg.NOT_LOGIN.message,
                        3002,
                        PFPErrorMsg.NOT_LOGIN.message
                    )
                }
            })
    }

    /**
     * 判断activity是否为空或已经销毁
     */
    private fun isActivityGone(reference: WeakReference<Activity>): Boolean {
        // A null result means the Activity has already been collected.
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
        // One is added because queryCount counts retries only. For example, success after two
        // retries reports queryTimes 3.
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
        // Resetting the count before the callback lets the same instance start a fresh round that
        // again uses the first-query delay.
        queryCount = 0
        startTime = 0L
        // This removes any delayed query still queued on this Handler, so no further request
        // starts after the round has ended.
        handler?.removeCallbacksAndMessages(null)
        onSuccess?.invoke(signCommonBean)
    }

    /**
     * 通知调用方查询失败
     */
    private fun notifyFailure(errorCode: Int, errorMsg: String, sourceErrorCode: Int, sourceErrorMsg: String) {
        // The duration is measured from the first attempt of the round to this moment.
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
            // The source record keeps its own code and message, with the code stored as a string,
            // alongside the common errorCode and errorMsg.
            this.sourceInfo =
                ResultSourceInfo().apply {
                    this.source = 3
                    this.errorCode = sourceErrorCode.toString()
                    this.errorMsg = sourceErrorMsg
                }
        }
        // The round is reset before onFailed runs, so the caller may start a fresh round from
        // inside the callback.
        queryCount = 0
        startTime = 0L
        handler?.removeCallbacksAndMessages(null)
        onFailed?.invoke(errorCode, errorMsg, signCommonBean)
    }
}
