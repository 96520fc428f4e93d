/*
 * Lets a call through at most once per interval, timed in milliseconds of the calling thread's own
 * running time rather than wall-clock time.
 */
package com.cytavel.adapter.compose.metrics

import android.os.SystemClock
import kotlin.math.abs

class IntervalGate(private val interval: Int = DEFAULT_INTERVAL) {

    private var lastTime = 0L

    companion object {
        const val DEFAULT_INTERVAL = 50
    }

    /**
     * With the default 50, a pass at thread time 1000 refuses calls until time exceeds 1050; only
     * a pass moves lastTime.
     */
    fun tryPass(): Boolean {
        if (abs(lastTime - SystemClock.currentThreadTimeMillis()) > interval) {
            lastTime = SystemClock.currentThreadTimeMillis()
            return true
        }
        return false
    }

    fun mark() {
        lastTime = SystemClock.currentThreadTimeMillis()
    }
}
