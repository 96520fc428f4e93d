/*
 * Fetches one experiment result on the main thread and delivers it through a handler that can also
 * fire a timeout callback first. fetchSingle builds an AbRequest from the constructor identity
 * fields and the single request, posts a delayed timeout message, awaits the manager, then cancels
 * the timeout and posts the result. ResultHandler holds the callbacks and the timeout length
 * shared by every call on this fetcher, so startTimeout must run before fetchSingle for its values
 * to apply. The result callback learns through callbackInvoked whether the timeout fired before
 * the result arrived.
 */
package com.cytavel.abtest.core.net

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.cytavel.abtest.core.AbTestApi
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 *  获取实验结果工具类
 */
class AbResultFetcher(
    val manager: AbTestApi? = null,
    val appKey: String? = null,
    val userId: String? = null,
    val deviceId: String? = null,
    val token: String? = null
) {

    companion object {
        const val MSG_TIMEOUT = 99
        const val MSG_REQUEST_RESULT_EVENT = 100
    }

    /**
     * Bound to the main looper, so both the timeout callback and the result callback run on the
     * main thread.
     */
    private val mainHandler = ResultHandler(Looper.getMainLooper())

    /**
     * 设置超时时间及超时回调
     */
    fun startTimeout(timeout: Long, callback: () -> Unit) {
        mainHandler.pendingCallback = callback
        mainHandler.timeoutMillis = timeout
    }

    /**
     * 获取单个请求
     */
    fun fetchSingle(
        resultSingleRequest: AbTestResultSingleRequest,
        callback: ResultCallback?
    ) {
        // The handler keeps a single result callback, so a later call replaces it, also for a
        // result still in flight.
        mainHandler.resultCallback = callback
        val experimentId = resultSingleRequest.experimentId
        val abRequest = AbRequest(
            appKey = appKey,
            experimentId = experimentId,
            userId = userId,
            deviceId = deviceId,
            token = token,
            flushTime = System.currentTimeMillis(),
            cacheTime = resultSingleRequest.cacheTime,
            cacheVersion = resultSingleRequest.cacheVersion
        ).apply {
            customVariable = resultSingleRequest.customVariable
            defaultArgs = resultSingleRequest.defaultArgs
            newLoad = resultSingleRequest.isNewLoad
            configVersion = resultSingleRequest.configVersion
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Scheduled before the fetch; if the manager answers within timeoutMillis the removal
            // below cancels it, otherwise the timeout callback runs first.
            mainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mainHandler.timeoutMillis)
            // With no manager, data stays null, which the handler turns into onError with code -1
            // and an empty message.
            val data = manager?.fetchExperimentInfo(abRequest)
            val exp = data?.apply {
                experiment?.markResultType(0)
            }
            mainHandler.removeMessages(MSG_TIMEOUT)
            val message = mainHandler.obtainMessage(MSG_REQUEST_RESULT_EVENT)
            message.obj = exp
            message.sendToTarget()
        }
    }

    /**
     * 回调
     */
    interface ResultCallback {
        fun onSuccess(experiment: Experiment?, callbackInvoked: Boolean)

        fun onError(code: Int, message: String, callbackInvoked: Boolean)
    }

    class ResultHandler(looper: Looper) : Handler(looper) {

        /**
         * Cleared after each result is delivered, so a timeout only affects the result it preceded.
         */
        private var callbackInvoked = false

        var pendingCallback: (() -> Unit)? = null
        /**
         * Used when startTimeout is never called.
         */
        var timeoutMillis: Long = 500L
        var resultCallback: ResultCallback? = null

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_TIMEOUT -> {
                    pendingCallback?.let {
                        try {
                            it()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Set only when a timeout callback exists, and set even if that callback
                        // threw.
                        callbackInvoked = true
                    }
                }
                MSG_REQUEST_RESULT_EVENT -> {
                    resultCallback?.let {
                        val resultInfo = msg.obj as? ExperimentRespInfo
                        val experiment = resultInfo?.experiment
                        // A missing result, or one that is not an ExperimentRespInfo, yields code
                        // -1; only code 0 counts as success.
                        val code = resultInfo?.code ?: -1
                        try {
                            if (code == 0) {
                                it.onSuccess(experiment, callbackInvoked)
                            } else {
                                it.onError(code, resultInfo?.msg ?: "", callbackInvoked)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    callbackInvoked = false
                }
            }
        }
    }
}
