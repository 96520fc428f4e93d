/*
 * A ViewPager whose swipe paging can be turned off: while canScroll is false it neither intercepts
 * nor handles touches, though setCurrentItem still changes pages.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ScrollableViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    var canScroll = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev)
        }

        // Declining to intercept lets child views keep receiving the gesture.
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (canScroll) {
            return super.onTouchEvent(ev)
        }

        return false
    }

}
