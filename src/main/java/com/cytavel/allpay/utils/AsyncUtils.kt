package com.cytavel.allpay.utils

import android.os.Handler
import android.os.Looper

/**
 * 同步的保护执行与主线程延后执行
 */
object AsyncUtils {

    /**
     * 在调用线程中同步执行，异常不向外抛出
     */
    @JvmStatic
    fun execute(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            PayLogger.error("AsyncUtils execute error ${e.message}")
        }
    }

    /**
     * 投递到主线程消息队列，在当前流程（如 View 构造）之后执行
     */
    @JvmStatic
    fun runAsync(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            try {
                block()
            } catch (e: Exception) {
                PayLogger.error("AsyncUtils runAsync error ${e.message}")
            }
        }
    }

    @JvmStatic
    fun runOnMainThread(block: () -> Unit) {
        MainThreadRunner.runOnMainThread(block)
    }
}
