/*
 * A ViewPager that catches any exception thrown by its base touch handling and prints the stack
 * trace.
 */
package com.cytavel.library.lego.helper.grid.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SafeViewPager @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
):ViewPager(context, attrs)  {

    @SuppressLint("ClickableViewAccessibility", "Recycle")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            // Returning false reports the event as unhandled rather than letting the exception
            // crash the app.
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            // False leaves the event to the children instead of the pager taking it.
            false
        }
    }
}
