package com.cytavel.common.ext.view

import android.os.SystemClock
import java.util.WeakHashMap

private val lastRuns = WeakHashMap<Any, Long>()

/**
 * Runs [block] unless it already ran for this receiver less than [intervalMs] ago, so a double
 * tap acts once.
 */
fun Any.throttleClick(intervalMs: Long, block: () -> Unit) {
    val now = SystemClock.elapsedRealtime()
    val last = lastRuns[this]
    if (last != null && now - last < intervalMs) {
        return
    }
    lastRuns[this] = now
    block()
}
