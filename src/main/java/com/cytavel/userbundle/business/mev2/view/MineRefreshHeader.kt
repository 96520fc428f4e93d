/*
 * A refresh header for the SmartRefresh layout whose only content is a ProgressBar, with its
 * indeterminate tint set to a fixed color resource. The initialized and state-changed callbacks
 * are empty, and moving and finish defer entirely to InternalAbstract, so the header adds no
 * behaviour of its own during a pull.
 */
package com.cytavel.userbundle.business.mev2.view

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

/**
 * 我的刷新头
 */
class MineRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    var progressBar: ProgressBar? = null

    init {
        // The layout is attached directly to this header, so the ProgressBar can be found by id
        // right after inflation.
        LayoutInflater.from(context).inflate(R.layout.user_me_v2_refresh_header, this)
        progressBar = findViewById(R.id.progressBar)
        initProgressBarColor()
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    fun initProgressBarColor() {
        // The tint applies the single color to every state. The method is public, so it can be
        // called again if the bar is replaced.
        progressBar?.indeterminateTintList = ColorStateList.valueOf(context.resources.getColor(R.color.user_color_008bff))
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // The qualified super call explicitly picks InternalAbstract's implementation and returns
        // its value unchanged.
        return super<InternalAbstract>.onFinish(layout, success)
    }
}
