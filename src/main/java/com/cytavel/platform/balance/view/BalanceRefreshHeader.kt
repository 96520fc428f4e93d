/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library that shows only a progress
 * bar tinted with one fixed color resource. The layout is inflated and the bar is tinted once, in
 * the init block. Drag progress and finish handling go to the InternalAbstract base class. The
 * initialization and state-change callbacks do nothing, so the header's look never changes with
 * the refresh state.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.hello.rover.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class BalanceRefreshHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * Nullable because findViewById gives null if the inflated layout lacks a progressBar id; the
     * tint step then does nothing.
     */
    private var progressBar: ProgressBar? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pb_view_refresh_header, this)
        progressBar = findViewById(R.id.progressBar)
        initProgressBarColor()
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super<InternalAbstract>.onFinish(layout, success)
    }

    private fun initProgressBarColor() {
        // ColorStateList.valueOf builds a single-color list, so the bar gets the same tint in
        // every view state.
        val color = ColorStateList.valueOf(context.resources.getColor(R.color.pb_color_0088ff))
        progressBar?.indeterminateTintList = color
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }
}
