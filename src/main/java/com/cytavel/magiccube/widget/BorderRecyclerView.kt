package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.utils.BorderHelper

/**
 * The list node's RecyclerView, with a BorderHelper border. With custom touch handling on
 * (the node's nestedScrolling), it keeps its parents from taking the scroll gesture.
 */
class BorderRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private val hbBorderHelper = BorderHelper(context, this)
    private var enableCustomTouchEvent = false

    fun setEnableCustomTouchEvent(enable: Boolean?) {
        enableCustomTouchEvent = enable == true
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (enableCustomTouchEvent && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        hbBorderHelper.drawBorder(canvas)
    }
}
