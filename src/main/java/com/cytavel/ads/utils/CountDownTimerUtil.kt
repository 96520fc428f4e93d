/*
 * Runs one shared countdown: the companion keeps a single CountDownTimerUtil, whose inner
 * MyCountDownTimer wraps Android's CountDownTimer and forwards each tick and the finish to the
 * listener that is currently set. Callers go through startToCountDown, stopCountDown, isRunning
 * and cancel. The timer's cancelled flag, not isRunning, decides whether a start is accepted.
 * Restarting swaps in a new timer but keeps the outer listener field, which only stopCountDown
 * clears.
 */
package com.cytavel.ads.utils

import android.os.CountDownTimer

class CountDownTimerUtil private constructor(millisInFuture: Long, countDownInterval: Long) {

    //倒计时计时器
    var countDownTimer = MyCountDownTimer(millisInFuture, countDownInterval)

    private var onCountDownTimerListener: OnCountDownTimerListener? = null


    /**
     * 动态改变以下两个属性，从头开启新的倒计时
     * @param currentTime 倒计时总时长
     * @param countDownInterval 每次间隔
     */
    fun setContinueCountDownTimer(currentTime: Long, countDownInterval: Long): MyCountDownTimer {
        countDownTimer = MyCountDownTimer(currentTime, countDownInterval)
        return countDownTimer
    }

    /**
     * 使用默认时长(5000)和间隔(1)重新创建计时器
     */
    fun setContinueCountDownTimer(): MyCountDownTimer {
        countDownTimer = MyCountDownTimer(5000, 1)
        return countDownTimer

    }

    fun setOnCountDownTimerListener(onCountDownTimerListener: OnCountDownTimerListener?) {
        this.onCountDownTimerListener = onCountDownTimerListener
    }

    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Holds the last millisUntilFinished seen in onTick and is what toStop returns, so it can
         * trail the true remaining time by up to one interval and stays 0 if no tick arrived.
         */
        private var currentTime: Long = 0

        /**
         * Starts true so a fresh timer may be started; it turns false on the first tick and true
         * again on finish or toStop.
         */
        private var cancelled = true


        override fun onTick(millisUntilFinished: Long) {
            currentTime = millisUntilFinished
            setCancelled(false)
            if (onCountDownTimerListener != null) {
                onCountDownTimerListener!!.onNext(millisUntilFinished)
            }
        }

        override fun onFinish() {
            setCancelled(true)//大凡被finish的,必然代表自然结束
            // Writes the companion's shared flag, so a natural finish shows in
            // CountDownTimerUtil.isRunning().
            isRunning = false
            if (onCountDownTimerListener != null) {
                onCountDownTimerListener!!.onFinish()
            }
        }

        fun ismCancelled(): Boolean {
            return cancelled
        }

        fun setCancelled(cancelled: Boolean) {
            if (this.cancelled != cancelled) {
                this.cancelled = cancelled
            }
        }

        fun toStart() {
            if (ismCancelled()) {
                start()
            }
        }

        /**
         * Only cancels a timer that has ticked and not finished; otherwise it just returns the
         * remembered remaining time.
         */
        fun toStop(): Long {
            if (!ismCancelled()) {
                setCancelled(true)
                cancel()//调用cancel（）系统不会回调onFinish，所以我们得模拟
            }
            return currentTime
        }
    }


    interface OnCountDownTimerListener {

        /**
         * 倒计时体 每次倒计的时间
         * @param millisUntilFinished 剩余时间
         */
        fun onNext(millisUntilFinished: Long)

        /**
         * 倒计时结束的体
         */
        fun onFinish()
    }

    companion object {
        private var countDownTimerUtil: CountDownTimerUtil? = null

        private var isRunning = false

        /**
         * The parameters matter only on the first call; later calls return the existing instance
         * unchanged.
         */
        fun newInstance(millisInFuture: Long, countDownInterval: Long): CountDownTimerUtil {
            if (null == countDownTimerUtil) {
                countDownTimerUtil = CountDownTimerUtil(millisInFuture, countDownInterval)
            }
            return countDownTimerUtil!!
        }

        private val default: CountDownTimerUtil
            get() {
                return newInstance(5000L, 1L)
            }


        /**
         * 初始化数据
         * @param currentTime 当前剩余时间
         * @param countDownInterval 间隔
         */
        fun startToCountDown(currentTime: Long, countDownInterval: Long, onCountDownTimerListener: OnCountDownTimerListener?) {
            val countDownTimerUtil = default
            if (countDownTimerUtil.countDownTimer.ismCancelled()) {

                // A Long is compared with a Float here, so any positive value takes this branch:
                // startToCountDown(3000, 1000, l) builds a fresh 3000 ms timer that ticks every
                // second. Zero selects the 5000 ms / 1 ms default, and a negative value restarts
                // the existing timer with its old settings.
                if (currentTime > 0.005f) {
                    countDownTimerUtil
                        .setContinueCountDownTimer(currentTime, countDownInterval)
                        .toStart()
                } else if (currentTime == 0L) {
                    countDownTimerUtil
                        .setContinueCountDownTimer()
                        .toStart()
                } else {
                    countDownTimerUtil.countDownTimer.toStart()
                }

                isRunning = true
                countDownTimerUtil.setOnCountDownTimerListener(onCountDownTimerListener)
            }
        }


        /**
         * 停止倒计时
         * @return 剩余时间
         */
        fun stopCountDown(): Long {
            val countDownTimerUtil = default
            countDownTimerUtil.setOnCountDownTimerListener(null)//显式释放内存,解除耦合
            isRunning = false
            return countDownTimerUtil.countDownTimer.toStop()
        }

        /**
         * 外界获取状态
         * @return 是否正在倒计时
         */
        fun isRunning() = isRunning


        fun cancel() {
            stopCountDown()
            // Dropping the instance makes the next call build a new one with the 5000 ms / 1 ms
            // defaults.
            countDownTimerUtil = null
        }
    }

}
