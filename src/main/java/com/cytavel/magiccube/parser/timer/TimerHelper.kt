package com.cytavel.magiccube.parser.timer

import android.os.CountDownTimer

/**
 * Counts from a start time down to a stop time (ms) in steps of interval, telling the listener the
 * time left at each step and when the stop time is reached. A new start cancels the running one.
 */
class TimerHelper {

    interface TimerListener {
        fun onTick(millisLeft: Long)

        fun onFinish()
    }

    private var timer: CountDownTimer? = null

    fun start(startTime: Long, interval: Long, stopTime: Long, listener: TimerListener) {
        cancel()
        val duration = startTime - stopTime
        if (duration <= 0) {
            listener.onFinish()
            return
        }
        timer = object : CountDownTimer(duration, interval) {
            override fun onTick(millisUntilFinished: Long) {
                listener.onTick(millisUntilFinished + stopTime)
            }

            override fun onFinish() {
                listener.onFinish()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
