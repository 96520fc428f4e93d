/*
 * Provides a pull-to-refresh header that inflates its own layout with a progress bar and otherwise
 * relies on SmartRefreshLayout's InternalAbstract behaviour. The constructor inflates and tints
 * the bar, so progressBar is ready before the layout uses the header. The state-change and
 * initialization callbacks do nothing, and the moving and finish callbacks defer to the base
 * class.
 */
package com.cytavel.library.lego.service.page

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

class LegoRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) :
    InternalAbstract(context, attrs, defStyleAttrs), RefreshHeader {

    var progressBar: ProgressBar? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.lego_refresh_header, this)
        progressBar = findViewById(R.id.progressBar)
        tintProgressBar()
    }

    /**
     * The kernel and sizes are not kept, so the header never moves the layout by itself.
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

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

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // Returns the base class's value unchanged, which sets how long the finished header stays
        // shown.
        return super<InternalAbstract>.onFinish(layout, success)
    }

    private fun tintProgressBar() {
        val defaultColor = context.resources.getColor(R.color.lego_color_008bff)
        // valueOf applies this one color to every state of the spinner.
        val colorStateList = ColorStateList.valueOf(defaultColor)
        progressBar?.indeterminateTintList = colorStateList
    }

}
