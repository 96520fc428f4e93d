package com.cytavel.scancode.decoding

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Closes the scan page when nothing has been scanned for [timeoutMs] (five minutes), so the
 * camera does not stay on. [shutdown] stops the wait.
 */
class InactivityTimer @JvmOverloads constructor(
    private val activity: Activity,
    private val timeoutMs: Long = 5 * 60 * 1000L
) {
    private val handler = Handler(Looper.getMainLooper())
    private val finish = Runnable { if (!activity.isFinishing) activity.finish() }

    init {
        handler.postDelayed(finish, timeoutMs)
    }

    fun shutdown() {
        handler.removeCallbacks(finish)
    }
}
