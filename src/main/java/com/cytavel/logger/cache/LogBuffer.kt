/*
 * Collects log lines in memory until the mpass logger is detected as initialized, then forwards
 * them to MPLogger. One shared instance keeps tags and messages in two parallel queues whose
 * entries pair up by position, plus a running character count capped near MAX_BUFFER_SIZE. Once
 * mpass is detected, the first append that finds buffered entries posts a one-time drain of the
 * queues to the log handler thread. From then on, every append goes straight to MPLogger.
 */
package com.cytavel.logger.cache

import android.util.Log
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.cytavel.logger.facade.HelloLogCore
import com.mpaas.mas.adapter.api.MPLogger
import java.util.LinkedList
import java.util.Queue

internal class LogBuffer {

    var tags: Queue<String> = LinkedList()
    var messages: Queue<String> = LinkedList()
    var bufferedSize = 0
    var mpassEnabled = false
    var syncScheduled = false

    companion object {
        private val instance = LogBuffer()
        /**
         * Compared against summed String lengths, so the cap is 524288 characters, not bytes.
         */
        const val MAX_BUFFER_SIZE = 512 * 1024
        fun getInstance(): LogBuffer {
            return instance
        }
    }

    /**
     * 本地缓存日志（暂不支持并发）
     *
     * mpass 日志未初始化，日志放到 buffer 队列中
     * 已初始化，将 buffer 队列中的日志全部同步到 mpass 中，再直接调用 mpass 日志存储
     */
    fun append(tag: String, msg: String) {
        try {
            if (!resolveMpassEnabled()) {
                bufferedSize += msg.length
                // Example: with bufferedSize 524000 and a 500-character message the total becomes
                // 524500, so the oldest pair is dropped and its length subtracted; only one pair
                // is evicted per append.
                if (bufferedSize >= MAX_BUFFER_SIZE) {
                    // Tags and messages are always polled together so the two queues stay aligned
                    // by position.
                    pollMessage(tags)
                    pollMessage(messages)?.run {
                        bufferedSize -= this.length
                    }
                }
                tags.offer(tag)
                messages.offer(msg)
            } else {
                // syncScheduled is set before posting and never cleared, so at most one drain is
                // posted; if the handler is null nothing is posted and the buffered entries stay
                // queued.
                if (!syncScheduled && tags.size > 0) {
                    syncScheduled = true
                    // 缓存的日志交给日志 Handler 线程同步到 mpass
                    scheduleSync()
                }

                // The drain runs later on the handler thread, so this message can reach MPLogger
                // before older buffered ones.
                MPLogger.debug(tag, msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // mpass 已初始化时，trace logger 不再是 LoggerFactory 自带的默认实现
    private fun resolveMpassEnabled(): Boolean {
        // A positive result is cached, while a negative one is checked again on every append.
        if (mpassEnabled) return true
        val _traceLoggerCli = (LoggerFactory.getTraceLogger()::class.java.name)
        val _loggerFactoryCli = (LoggerFactory::class.java.name)
        mpassEnabled = !_traceLoggerCli.startsWith(_loggerFactoryCli)
        return mpassEnabled
    }

    private fun scheduleSync() {
        HelloLogCore.instance.handler?.post {
            try {
                val time = System.currentTimeMillis()
                var count = 0
                while (true) {
                    val nullMes = pollMessage(tags)
                    val nullTag = pollMessage(messages)
                    nullMes ?: break
                    nullTag ?: break

                    // count sums the characters of the drained messages, not the number of
                    // entries.
                    count += nullTag.length
                    MPLogger.debug(nullMes, nullTag)
                }
                Log.d("hellolog", "log sync to mpasss duration = ${System.currentTimeMillis() - time}, count = $count")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun pollMessage(queue: Queue<String>): String? {
        if (queue.isEmpty()) {
            return null
        }
        return queue.poll()
    }

}
