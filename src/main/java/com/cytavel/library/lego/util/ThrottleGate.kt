/*
 * One process-wide click throttle; all callers share lastTime.
 */
package com.cytavel.library.lego.util

object ThrottleGate {
    private var lastTime = 0L

    /**
     * 功能描述：判断是否可以按钮抖动
     * @param interval 间隔
     */
    fun isThrottled(interval: Long = 500): Boolean {
        val curTime = System.currentTimeMillis()
        // With interval 500, a call 200 ms later is throttled; a zero gap passes.
        if (curTime - lastTime in 1 until interval) {
            return true
        }
        lastTime = curTime
        return false
    }
}
