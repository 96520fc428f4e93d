/*
 * Runs a suspending action on the main dispatcher up to retryCount times, pausing retryIntervalMs
 * after every failure, and passes the last state to the callback set through setCallback.
 */
package com.cytavel.abtest.core.net

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.bundlelibrary.scope.ScopeHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AbRetryRequester(
    private val retryCount: Long = 3L,
    private val retryIntervalMs: Long = 2000L,
    private val scope: CoroutineScope = ScopeHolder(),
    private val action: suspend () -> RetryState?
) {

    class RetryState {
        var succeeded = false
        var message: String? = null
        var tag: String? = null
    }

    private var onResult: ((RetryState?) -> Unit)? = null

    fun setCallback(callback: (RetryState?) -> Unit) {
        onResult = callback
    }

    fun execute() {
        var state: RetryState? = null
        var count = 0

        scope.launch(Dispatchers.Main) {
            // With the defaults, three failures take three 2000 ms waits, so the callback fires
            // after about 6 s with count 3; a retryCount of 0 or less reports null.
            while (count < retryCount) {
                state = action.invoke()
                if (state?.succeeded == true) {
                    Logger.d("abtest", "请求成功, timer退出")
                    break
                } else {
                    delay(retryIntervalMs)
                    count++
                    Logger.d("abtest", "请求失败，继续尝试, count = $count")
                }
            }
            Logger.d("abtest", "请求结束，重试次数 $count")
            // onResult is read only after the loop, so a callback set while attempts are still
            // running is used.
            onResult?.invoke(state)
        }
    }
}
