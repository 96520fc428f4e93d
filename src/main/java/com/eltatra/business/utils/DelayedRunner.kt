/*
 * Debounces actions: each run call cancels the pending job and starts a new countdown on the main
 * dispatcher, so in a burst only the last action runs. With the default 2000 ms, calls at 0 ms and
 * 1500 ms run only the second action, at 3500 ms. After release cancels the scope, new launches
 * never start.
 */
package com.eltatra.business.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 延迟执行工具类，用于防止快速重复触发
 */
class DelayedRunner(private val delayMillis: Long = 2000) {
    private var timerJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * 延迟执行代码块
     * @param action 要执行的代码块
     */
    fun runDelayed(action: () -> Unit) {
        // 取消之前的倒计时
        timerJob?.cancel()

        // 开始新的倒计时
        timerJob = scope.launch {
            delay(delayMillis)
            action()
        }
    }

    /**
     * 延迟执行代码块（指定延迟时间）
     * @param delay 自定义延迟时间（毫秒）
     * @param action 要执行的代码块
     */
    fun runDelayedWithDelay(delay: Long, action: () -> Unit) {
        // 取消之前的倒计时
        timerJob?.cancel()

        // 开始新的倒计时
        timerJob = scope.launch {
            // Here delay calls the coroutine function and passes the Long parameter as its
            // argument.
            delay(delay)
            action()
        }
    }

    /**
     * 取消当前正在执行的延迟任务
     */
    fun cancel() {
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * 释放资源
     */
    fun release() {
        cancel()
        scope.cancel()
    }
}
