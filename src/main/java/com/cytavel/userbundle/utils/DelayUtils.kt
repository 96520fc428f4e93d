package com.cytavel.userbundle.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

/**
 * Small view and click helpers of the user module: showing and hiding views, running a click's
 * work on the next main-loop turn, and dropping repeated taps within an interval.
 */
object DelayUtils {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var lastRunMillis = 0L

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun isVisible(view: View?): Boolean = view?.visibility == View.VISIBLE

    /** Runs the block on the main thread after the current message (e.g. the click) is handled. */
    @JvmStatic
    fun delay(block: () -> Unit) {
        mainHandler.post { block() }
    }

    @JvmStatic
    fun runDelayed(block: () -> Unit) = delay(block)

    /** Runs the block unless another debounced block ran less than [intervalMillis] ago. */
    @JvmStatic
    @JvmOverloads
    fun debounce(intervalMillis: Long = NoDoubleClickListener.MIN_CLICK_DELAY_TIME.toLong(), block: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (lastRunMillis != 0L && now - lastRunMillis < intervalMillis) return
        lastRunMillis = now
        block()
    }

    @JvmStatic
    fun orDefault(value: String?, default: String): String = if (value.isNullOrEmpty()) default else value
}
