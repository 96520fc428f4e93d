/*
 * A RecyclerView that handles touches only when its horizontal content is wider than itself. After
 * each measure and each changed layout it sums the widths of the attached children and stores
 * whether that sum exceeds the view width; both touch overrides then either defer to RecyclerView
 * or return false so the events go back up to the parent.
 */
package com.cytavel.allpay.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description 横向滑动的RecyclerView 内容不足时，没法滚动
 */
class SmartHorizontalRecyclerView : RecyclerView {

    private var shouldInterceptTouch: Boolean = false

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        checkIfNeedScroll()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            checkIfNeedScroll()
        }
    }

    /**
     * 计算内容宽度，添加阻止事件拦截逻辑
     */
    private fun checkIfNeedScroll() {
        layoutManager?.let {
            val totalItemWidth: Int = if (
                it is LinearLayoutManager
                && it.orientation == LinearLayoutManager.HORIZONTAL
            ) calculateTotalContentWidth() else 0

            // E.g. three children 100px wide with 8px side margins sum to 348px, so in a 360px
            // view this is false. Any other layout manager yields 0, so touches are then never
            // handled.
            shouldInterceptTouch = totalItemWidth > width
            if (!shouldInterceptTouch && scrollX != 0) {
                scrollToPosition(0)
            }
        }
    }

    /**
     * 计算子项宽度之和
     */
    private fun calculateTotalContentWidth(): Int {
        val adapter = adapter ?: return 0
        if (adapter.itemCount == 0) {
            return 0
        }
        var itemWidth: Int = 0
        // Only attached children are counted, not all adapter items, so the sum depends on what is
        // currently laid out.
        for (index in 0 until childCount) {
            itemWidth += getChildAt(index)?.let {
                it.measuredWidth + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { item ->
                    item.leftMargin + item.rightMargin
                } ?: 0)
            } ?: 0   //计算间距，需在 view 测量完成后才能获取 itemView 的宽度
        }
        return itemWidth
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return if (shouldInterceptTouch) {
            super.onInterceptTouchEvent(e)
        } else {
            false
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return if (shouldInterceptTouch) {
            super.onTouchEvent(e)
        } else {
            //内容不足以滚动时，不处理事件
            false
        }
    }
}
