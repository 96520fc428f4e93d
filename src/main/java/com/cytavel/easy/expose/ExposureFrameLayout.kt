package com.cytavel.easy.expose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * FrameLayout that forwards its window lifecycle to an ExposureTracker.
 */
open class ExposureFrameLayout : FrameLayout, ExposureView {

    /**
     * Created lazily on first use, so the tracker exists before the first attach callback.
     */
    private val exposureHandlerLazy = lazy {
        ExposureTracker(this)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val mExposureHandler get() = exposureHandlerLazy.value

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Called after super so the view tree observer belongs to the attached window.
        mExposureHandler.attach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends and reports a pending timed exposure when leaving the window.
        mExposureHandler.detach()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        mExposureHandler.setWindowFocused(hasWindowFocus)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        // Visibility changes from ancestors also end exposure through the tracker.
        super.onVisibilityAggregated(isVisible)
        mExposureHandler.setVisibleAggregated(isVisible)
    }

    override fun setExposureCallback(callback: ExposureListener) {
        mExposureHandler.setExposeListener(callback)
    }

    override fun setShowRatio(ratio: Float) {
        mExposureHandler.setShowRatio(ratio)
    }

    override fun setTimeLimit(timeLimit: Int) {
        mExposureHandler.setTimeLimit(timeLimit)
    }
}
