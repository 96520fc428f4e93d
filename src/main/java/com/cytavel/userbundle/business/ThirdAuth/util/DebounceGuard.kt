/*
 * Decides whether a call comes less than 500 ms after the last accepted call. It uses one
 * timestamp that all callers in the process share.
 */
package com.cytavel.userbundle.business.ThirdAuth.util

/**
 * 防连点工具。
 */
object DebounceGuard {

    /** 连续两次交互动作之间的最小允许时间间隔（毫秒） */
    private const val CLICK_INTERVAL_MS = 500L

    /** 上次记录的时间戳 */
    private var lastClickTime = 0L

    /**
     * 判断当前调用是否为疑似连点。
     *
     * @return true 表示在间隔阈值内（属于连点）；false 表示是独立行为，准予通过。
     */
    fun isDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastClickTime

        // A rejected call does not move the timestamp. For calls at 0, 300 and 600 ms, the results
        // are false, true and false, because 600 − 0 is not under 500.
        return if (timeDiff < CLICK_INTERVAL_MS) {
            true
        } else {
            lastClickTime = currentTime
            false
        }
    }
}
