package com.cytavel.rewardad.util

import android.app.Activity

/**
 * 防重复调用
 */
object ThrottleGuard {
    private var lastCallTime = 0L

    /**
     * 判断是否应该被节流（短时间内重复调用）
     * @param intervalMs 时间间隔阈值（默认500ms）
     * @return true 表示应该防抖拦截，false 表示放行
     */
    fun shouldThrottle(intervalMs: Long = 500L): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCallTime
        // A diff of zero or below (same millisecond or clock moved back) is let through and resets
        // the timestamp; one shared timestamp covers all callers.
        return if (diff in 1 until intervalMs) {
            true
        } else {
            lastCallTime = now
            false
        }
    }

    /**
     * 判断 Activity 是否处于有效状态（未销毁或未finish）
     * @param activity 要判断的 Activity 实例
     * @return true 表示有效，false 表示应拦截操作
     */
    fun isActivityAlive(activity: Activity?): Boolean {
        // Null, finishing and destroyed activities all count as not alive.
        return !(activity == null || activity.isFinishing || activity.isDestroyed)
    }
}
