/*
 * Counts a value down on a main-looper Handler, with the class posting itself as the Runnable.
 * startCountDown reports the start value, and each run then subtracts diffValue and either reports
 * the new value or finishes. pause drops the pending post and resume restarts from the remaining
 * value. release resets the status, so a later resume does nothing.
 */
package com.cytavel.ads.utils

import android.os.Handler
import android.os.Looper
import com.cytavel.ads.ext.logd

class HBCountingUtils : Runnable {

    private var initValue = 0L
    val currentValue: Long
        get() = initValue
    private var status = STATUS_NORMAL
    private var interval = 1000L
    private var diffValue = 1000L
    private val handler = lazy { Handler(Looper.getMainLooper()) }
    private var callback: ICountingCallback? = null

    companion object {
        const val STATUS_NORMAL = 0
        const val STATUS_RUNNING = 1
        const val STATUS_PAUSED = 2
        const val STATUS_FINISHED = 3
    }

    fun startCountDown(initValue: Long, interval: Long, diffValue: Long) {
        logd("startCountDown: $initValue $interval $diffValue")
        // A second start while running is ignored, but after finish or release a new start is
        // accepted.
        if (status == STATUS_RUNNING) {
            return
        }

        status = STATUS_RUNNING

        val fixedInitValue = if (initValue > 0) initValue else 0
        val fixedInterval = if (interval > 0) interval else 1000
        val fixedDiffValue = if (diffValue > 0) diffValue else 1000

        this@HBCountingUtils.initValue = fixedInitValue
        this@HBCountingUtils.interval = fixedInterval
        this@HBCountingUtils.diffValue = fixedDiffValue

        // The start value is reported at once, so an initial value of 0 produces onTick(0)
        // followed immediately by onFinished.
        callback?.onTick(fixedInitValue)

        if (fixedInitValue <= 0) {
            status = STATUS_FINISHED
            callback?.onFinished()

            return
        }

        handler.value.postDelayed(this, fixedInterval)
    }

    fun release() {
        status = STATUS_NORMAL
        handler.value.removeCallbacks(this)
    }

    fun pause() {
        if (status == STATUS_RUNNING) {
            status = STATUS_PAUSED
            handler.value.removeCallbacks(this)
        }
    }

    fun resume() {
        if (status == STATUS_PAUSED) {
            // This restarts with the remaining value, so onTick repeats that value and a full
            // interval begins again.
            startCountDown(initValue, interval, diffValue)
        }
    }

    override fun run() {
        doTick()
    }

    private fun doTick() {
        val interval = interval
        val value = initValue - diffValue
        this@HBCountingUtils.initValue = value


        // For example, init 3000, diff 1000 and interval 1000 give onTick 3000, 2000 and 1000,
        // then onFinished. Zero itself is never ticked here.
        if (value <= 0) {
            status = STATUS_FINISHED
            callback?.onFinished()

            return
        }

        callback?.onTick(value)

        handler.value.postDelayed(this, interval)
    }

    fun setOnCountingCallback(callback: ICountingCallback) {
        this@HBCountingUtils.callback = callback
    }

    interface ICountingCallback {
        fun onTick(value: Long)

        fun onFinished()
    }
}
