/*
 * Rate-limits work using the calling thread's CPU time, returning true at most once per interval
 * milliseconds.
 */
package com.cytavel.library.lego.util

import android.os.SystemClock
import kotlin.math.abs

internal class ThreadTimer(private var interval: Int = DEFAULT_INTERVAL) {
    private var lastTime: Long = 0

    companion object {
        const val DEFAULT_INTERVAL = 50
    }

    fun isIntervalElapsed(): Boolean {
        // abs tolerates lastTime being ahead; with lastTime 0, the first call passes once thread
        // time exceeds the interval.
        val diff = abs(lastTime - SystemClock.currentThreadTimeMillis())
        return if (diff > interval) {
            lastTime = SystemClock.currentThreadTimeMillis()
            true
        } else {
            false
        }
    }

    /**
     * Restarts the window so the next check waits a full interval.
     */
    fun reset() {
        lastTime = SystemClock.currentThreadTimeMillis()
    }
}
