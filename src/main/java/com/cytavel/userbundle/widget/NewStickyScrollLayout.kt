package com.cytavel.userbundle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal row around a list that ends in an optional footer tag ("see more"). Dragging on
 * past the end of the list, once the footer is shown, asks for more through the listener.
 */
class NewStickyScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var loadMoreListener: (() -> Unit)? = null
    private var footerView: View? = null
    private var downX = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = HORIZONTAL
    }

    fun setOnScrollLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    /** Shows the footer tag inflated from [layoutId] at the end of the row (once). */
    fun showFooterTagView(@LayoutRes layoutId: Int) {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(layoutId, this, false).also { addView(it) }
        }
        footerView?.visibility = VISIBLE
    }

    fun hideFooterTagView() {
        footerView?.visibility = GONE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_MOVE -> return atListEnd() && downX - ev.x > touchSlop
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP && footerView?.visibility == VISIBLE
            && downX - event.x > touchSlop * 3) {
            loadMoreListener?.invoke()
        }
        return true
    }

    private fun atListEnd(): Boolean {
        val list = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is RecyclerView } ?: return false
        return !list.canScrollHorizontally(1)
    }
}
