package com.eltatra.business.map.ext

import android.os.SystemClock
import android.view.View

/** Clicks that come within 500 ms of the last accepted one on the view are dropped. */
fun View.onDebounceClick(block: (View) -> Unit) {
    var last = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (now - last < 500L) return@setOnClickListener
        last = now
        block(v)
    }
}
