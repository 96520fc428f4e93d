/*
 * Holds process-wide helpers: a click throttle built on one shared last-click timestamp, and
 * checks for whether a Context can still be used.
 */
package com.cytavel.advertbundle.utils

import android.app.Activity
import android.content.Context

/**
 * 点击节流
 */
object ClickThrottle {

    private var lastClickTime = 0L

    /**
     * 快速点击
     */
    fun isRapidClick(interval: Long = 500): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        // Only gaps of 1 to interval-1 ms count as rapid and keep the old timestamp; with interval
        // 500, clicks at 1000 and 1300 give 300, which is rapid, while a zero gap or one of 500 or
        // more resets the timestamp.
        return if (timeD in 1 until interval) {
            true
        } else {
            lastClickTime = time
            false
        }
    }

    /**
     * 判断context是否已失效；
     * [context] 为 null、正在结束或已销毁则返回 true
     */
    fun isContextGone(context: Context?): Boolean {
        if (context == null) return true
        if (context is Activity) {
            if (context.isFinishing) return true
            if (context.isDestroyed) return true
        }
        return false
    }

    /**
     * 判断是否存活
     */
    fun isContextAlive(context: Context?): Boolean {
        return if (context == null) false else !ClickThrottle.isContextGone(context)
    }
}
