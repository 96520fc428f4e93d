/*
 * Runs a countdown for a layout node. The remaining time comes from a deadline, the current clock
 * and a clock offset, and is written into the node's data as time parts on every tick. The timer
 * starts on creation or when the node becomes visible, and stops on detach, hide or invisibility.
 * TimerHelper calls back into onTick and onFinish. Each tick also notifies the optional
 * CountdownCallback. A widget that implements CountDownListener hears onExpire when the countdown
 * is already over at start, or onFinish when it ends.
 */
package com.cytavel.magiccube.v2.node

import android.app.Activity
import android.os.Build
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.timer.TimerHelper
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.click.CountDownListener
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.data.IndexedDataNode

/**
 * 倒计时节点
 */
class CountdownNode(baseViewModel: BaseViewModel, type: String) :
    VNode(baseViewModel, type), TimerHelper.TimerListener {

    /**
     * 倒计时节点回调接口
     */
    interface CountdownCallback {
        /**
         * 节点数据变化回调
         *
         * @param node VNode 节点
         * @param data 数据模型
         * @param dataNode 数据节点
         */
        fun onNodeChanged(node: VNode, data: DataModel, dataNode: IndexedDataNode?)
    }
    private val countdownTimer = TimerHelper()
    /**
     * Tracks whether countdownTimer was started; startTimer will not restart a running timer
     * unless the template reports a change.
     */
    private var isTimerRunning = false
    private var callback: CountdownCallback? = null

    override fun detachWidget() {
        super.detachWidget()
        stopTimer()
    }

    override fun onCreate() {
        super.onCreate()
        startTimer()
    }

    override fun onHide() {
        super.onHide()
        stopTimer()
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        if (visible) {
            startTimer()
        } else {
            stopTimer()
        }
    }

    private fun getCountingType(viewModel: LayoutViewModel): String {
        // Falls back to "time" when the lookup yields no string; the result is passed to
        // putTimeParts as the counting type.
        return lookupValue(viewModel.countingType).asString()  ?: "time"
    }

    private fun stopTimer() {
        countdownTimer.cancel()
        isTimerRunning = false
    }

    private fun startTimer() {
        val viewModel = this.viewModel
        if (viewModel !is LayoutViewModel) return
        val clockOffset = lookupValue(viewModel.clockOffset).asLong() ?: 0L
        val deadline = lookupValue(viewModel.deadline).asLong() ?: 0L
        val interval = lookupValue(viewModel.interval).asLong() ?: 1000L
        var stopTime = lookupValue(viewModel.stop).asLong() ?: 0L
        getCountingType(viewModel)
        
        // Remaining milliseconds: for example deadline 10000, now 4000 and offset 500 give 6500,
        // while a deadline already past is clamped to 0.
        var startTime = deadline - java.lang.System.currentTimeMillis() + clockOffset
        if (startTime <= 0) startTime = 0L
        
        // 如果需要重新计算定时器（数据变化或定时器未运行）
        if (template.changed || !isTimerRunning) {
            stopTimer()
            
            // 参数校验
            if (stopTime <= 0) stopTime = 0L
            // Intervals of one second or less become 1000 ms, so 200 turns into 1000 while 2500 is
            // kept.
            val safeInterval = if (interval <= 1000) 1000L else interval
            
            // Already at or past the stop point, for example remaining 0 with stop 0: the widget
            // is told it expired, no timer starts and isTimerRunning stays false.
            if (startTime <= stopTime) {
                val widget = this.widget
                if (widget is CountDownListener) {
                    widget.onExpire()
                }
                return
            }
            
            countdownTimer.start(startTime, safeInterval, stopTime, this)
            isTimerRunning = true
        }
    }

    override fun refresh() {
        super.refresh()
        val viewModel = this.viewModel
        
        if (viewModel !is LayoutViewModel) return
        val clockOffset = lookupValue(viewModel.clockOffset).asLong() ?: 0L
        val deadline = lookupValue(viewModel.deadline).asLong() ?: 0L
        val countingType = getCountingType(viewModel)
        // Same remaining-time formula as startTimer, recomputed so a refresh shows the current
        // value even between ticks.
        val startTimes = deadline - java.lang.System.currentTimeMillis() + clockOffset
        var finalStartTimes = startTimes
        if (finalStartTimes <= 0) finalStartTimes = 0L
        //更新剩余时间到数据模型
        dispatchTime(countingType, finalStartTimes)
    }

    private fun dispatchTime(countingType: String, startTime: Long) {
        val scopeData = this.scopeData
        // Prefers the scope data node over the node's own data; when both are null the time is
        // dropped.
        if (scopeData != null) {
            scopeData.putTimeParts(countingType, startTime)
        } else {
            val dataNode = this.data
            if (dataNode != null) {
                dataNode.putTimeParts(countingType, startTime)
            }
        }
    }

    override fun onTick(millisLeft: Long) {
        val viewModel = this.viewModel
        if (viewModel !is LayoutViewModel) return
        val countingType = getCountingType(viewModel)
        dispatchTime(countingType, millisLeft)
        dispatchFinish(false)
    }

    override fun onFinish() {
        val viewModel = this.viewModel
        if (viewModel !is LayoutViewModel) return
        val countingType = getCountingType(viewModel)
        dispatchTime(countingType, 0L)
        dispatchFinish(true)
    }

    /**
     * Stops the timer once the view is gone or its Activity is finishing or destroyed, and
     * isDestroyed needs API 17, hence the version check. The callbacks below still run for this
     * call.
     */
    private fun dispatchFinish(finish: Boolean) {
        val widget = this.widget
        val view = widget?.view
        if (view == null) {
            stopTimer()
        }
        val context = view?.context
        if (context is Activity) {
            if (context.isFinishing()) {
                stopTimer()
            }
            if (Build.VERSION.SDK_INT >= 17 && context.isDestroyed()) {
                stopTimer()
            }
        }
        StringUtils2.runSafely {
            val callback = this.callback
            val data = this.data
            if (callback != null && data != null) {
                // The callback runs only when data is present; runSafely wraps the callback and the
                // finish notice together.
                callback.onNodeChanged(this, data, this.scopeData)
            }
            val currentWidget = this.widget
            // Only onFinish passes true, so ordinary ticks never reach the widget's onFinish.
            if (finish &&  currentWidget is CountDownListener) {
                currentWidget.onFinish()
            }
        }
    }

    fun setCallback(callback: CountdownCallback) {
        this.callback = callback
    }
}
