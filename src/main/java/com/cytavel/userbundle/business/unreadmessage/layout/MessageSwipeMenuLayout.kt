package com.cytavel.userbundle.business.unreadmessage.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * A message row whose first child fills the row and whose second child (the delete button) sits
 * past its right edge: swiping left uncovers the button, a release past half its width keeps it
 * open. The left-swipe listener hears each swipe that starts, the delete listener each time the
 * button is left open.
 */
class MessageSwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    interface SwipeExposeListener {
        fun onExpose()
    }

    private var deleteExpose: SwipeExposeListener? = null
    private var leftScrollExpose: SwipeExposeListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var swiping = false

    fun setDeleteExpose(listener: SwipeExposeListener?) {
        deleteExpose = listener
    }

    fun setLeftScrollExpose(listener: SwipeExposeListener?) {
        leftScrollExpose = listener
    }

    private fun menuWidth(): Int = if (childCount > 1) getChildAt(1).measuredWidth else 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = if (i == 0) widthMeasureSpec else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            measureChild(child, childWidth, heightMeasureSpec)
            height = maxOf(height, child.measuredHeight)
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val width = if (i == 0) r - l else child.measuredWidth
            child.layout(left, 0, left + width, b - t)
            left += width
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                swiping = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) startSwipe()
        }
        return swiping
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                if (!swiping && abs(event.x - downX) > touchSlop) startSwipe()
                if (swiping) scrollTo((scrollX + (lastX - event.x).toInt()).coerceIn(0, menuWidth()), 0)
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (scrollX > menuWidth() / 2) {
                    scrollTo(menuWidth(), 0)
                    deleteExpose?.onExpose()
                } else {
                    scrollTo(0, 0)
                }
                swiping = false
            }
        }
        return true
    }

    private fun startSwipe() {
        swiping = true
        parent?.requestDisallowInterceptTouchEvent(true)
        leftScrollExpose?.onExpose()
    }
}
