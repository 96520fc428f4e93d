package com.cytavel.vehicle.ui.utils

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets one click through per interval, so a double tap acts once.
 */
abstract class SingleClickListener(private val intervalMs: Long = 500L) : View.OnClickListener {

    private var lastClickTime = 0L

    final override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < intervalMs) {
            return
        }
        lastClickTime = now
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View)
}
