/*
 * Decides when a view counts as exposed and tells its ExposureListener. On every pre-draw it
 * checks the view's visible rectangle and, when showRatio is set, the visible share of its width
 * and height. An exposure can start only while the view is attached, focused and
 * aggregated-visible. It ends on detach, focus loss, hiding or scrolling out. With no time limit
 * the listener gets show(0) as exposure starts; with a limit it gets the elapsed milliseconds at
 * the end, but only if they exceeded the limit.
 */
package com.cytavel.easy.expose

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

internal class ExposureTracker(
    private val view: View,
) : ViewTreeObserver.OnPreDrawListener {

    /**
     * 曝光开始时间(仅设置了曝光时间时有效)
     */
    private var exposeStartTime = 0L
    /**
     * 曝光状态
     */
    private var exposed: Boolean = false
    /**
     *  附着信号
     */
    private var attached: Boolean = false
    /**
     * 窗体可见聚合状态
     */
    private var visibleAggregated: Boolean = true
    /**
     * 窗体焦点状态
     */
    private var windowFocused: Boolean = true
    /**
     * 最小曝光状态时长
     */
    private var timeLimit: Int = 0

    /**
     * 可见宽高
     */
    private val visibleRect = Rect()

    private var showRatio: Float = 0F
    private var mExposeListener: ExposureListener? = null

    fun attach() {
        attached = true
        view.viewTreeObserver.addOnPreDrawListener(this)
    }

    fun detach() {
        attached = false
        view.viewTreeObserver.removeOnPreDrawListener(this)
        // Closes and times any exposure in progress.
        onExposeEnd()
    }

    /**
     * Regaining focus does not start an exposure by itself; one starts only at the next pre-draw.
     */
    fun setWindowFocused(focus: Boolean) {
        windowFocused = focus
        if (!focus) onExposeEnd()
    }

    fun setVisibleAggregated(visible: Boolean) {
        visibleAggregated = visible
        if (!visible) onExposeEnd()
    }

    override fun onPreDraw(): Boolean {
        if (!view.getLocalVisibleRect(visibleRect) || !view.isShown) {
            onExposeEnd()
            return true
        }

        // Example: a view 200 px tall and 100 px wide with ratio 0.5 needs more than 100 px of
        // visible height and more than 50 px of width. Exactly 100 px of height ends the exposure.
        if (showRatio > 0) {
            //可视宽高超过最小曝光限制时, 认为达到曝光状态
            if (Math.abs(visibleRect.bottom - visibleRect.top) > view.height * showRatio
                && Math.abs(visibleRect.right - visibleRect.left) > view.width * showRatio
            ) {
                onExposeStart()
            } else
                onExposeEnd()
        } else {
            onExposeStart()
        }

        return true
    }

    fun setExposeListener(exposureListener: ExposureListener) {
        this.mExposeListener = exposureListener
    }

    fun setShowRatio(ratio: Float) {
        this.showRatio = ratio
    }

    fun setTimeLimit(timeLimit: Int) {
        this.timeLimit = timeLimit
    }

    private fun onExposeStart() {
        // Returning early when already exposed keeps repeated pre-draws from restarting the timer.
        if (!attached
            || !windowFocused
            || !visibleAggregated
            || exposed
        ) return
        exposed = true
        exposeStartTime = System.currentTimeMillis()
        if (timeLimit == 0) mExposeListener?.show(0)
    }

    private fun onExposeEnd() {
        // Any end request closes an exposure in progress, including shrinking below the ratio.
        if (!exposed) return
        exposed = false
        val exposeInterval = System.currentTimeMillis() - exposeStartTime
        // Example: with a limit of 1000 ms, being visible for 1500 ms gives show(1500). Being
        // visible for 800 ms gives nothing, and that time is not carried over to the next
        // exposure.
        if (timeLimit > 0 && exposeInterval > timeLimit) {
            mExposeListener?.show(exposeInterval.toInt())
        }
    }
}
