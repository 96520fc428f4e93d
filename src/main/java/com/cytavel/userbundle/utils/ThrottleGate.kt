package com.cytavel.userbundle.utils

/**
 * Returns true when called again within `intervalMs` of the last accepted call.
 */
object ThrottleGate {
    /**
     * State is shared by every caller, so one accepted call throttles all others.
     */
    private var lastCallTime = 0L

    fun isThrottled(intervalMs: Long = 500L): Boolean {
        val now = System.currentTimeMillis()
        val elapsed = now - lastCallTime
        // A zero or negative elapsed time, such as the first call or a clock moved back, is let
        // through and resets the window.
        if (elapsed in 1 until intervalMs) return true
        lastCallTime = now
        return false
    }
}
