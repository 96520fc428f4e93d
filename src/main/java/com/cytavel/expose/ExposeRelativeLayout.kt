/*
 * A FrameLayout-based container that reports how long it stays shown. Attaching, gaining window
 * focus and a visible report restart the timer. Detaching, losing focus and a hidden report run
 * checkExposure. That method calls the listener with the elapsed seconds only when the chosen test
 * holds and 1.5 seconds have passed. The test is isCover until a scroll listener first calls
 * onVisibleChange, and visibleRect after that.
 */
package com.cytavel.expose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.hello.rover.R

class ExposeRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ExposeTarget {
    private var exposeListener: ExposeProgressListener? = null
    private var visible = false
    private var visibilityReported = false
    private val exposeChecker by lazy { ExposeChecker() }

    init {
        // A fixed id shared by all expose layouts, so findExposeView finds the first one in a
        // tree.
        id = R.id.expose_layout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        exposeChecker.restartTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Judging happens before the timer restart, so the elapsed time belongs to the period that
        // just ended.
        checkExposure()
        exposeChecker.restartTimer()
    }

    // Once a scroll listener reports visibility, only the visible rect is checked; otherwise full coverage.
    private fun checkExposure() {
        if (visibilityReported) {
            if (exposeChecker.checkVisible(this))
                exposeListener?.onExposeProgress(exposeChecker.ratio)
        } else {
            if (exposeChecker.checkCovered(this))
                exposeListener?.onExposeProgress(exposeChecker.ratio)
        }
    }

    override fun setExposeListener(listener: (Float) -> Unit) {
        exposeListener = FunctionListenerAdapter(listener)
    }

    override fun setExposeListener(listener: ExposeProgressListener) {
        exposeListener = listener
    }

    override fun onVisibleChange(isVisible: Boolean) {
        visibilityReported = true
        // Only real state changes act: hidden to visible starts timing, and visible to hidden
        // judges the period.
        if (visible == isVisible) return
        if (isVisible) {
            exposeChecker.restartTimer()
        } else {
            checkExposure()
        }
        visible = isVisible
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) exposeChecker.restartTimer() else checkExposure()
    }

    private class FunctionListenerAdapter(private val function: (Float) -> Unit) :
        ExposeProgressListener {
        override fun onExposeProgress(progress: Float) {
            function.invoke(progress)
        }
    }
}
