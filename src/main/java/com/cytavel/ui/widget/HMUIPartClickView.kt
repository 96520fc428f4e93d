/*
 * Builds two TextViews in code and places them side by side in a horizontal row: the first is
 * plain and the last is clickable, both with the same 14sp dimension size and each with its own
 * color. Both views are public, so callers can style them further. setText fills both, and
 * setLastTextOnClickListener attaches the listener, wrapped in HMUINoDoubleOnClickListenerWrapper,
 * to the last one only.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

/**
 * <p>
 *     解决TextView部分区域Click效果：由前后两段文字组成，
 *     点击后的效果仅后一段文字区域有响应。
 * </p>
 * */
class HMUIPartClickView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both are assigned in init, so they are set as soon as construction finishes.
     */
    lateinit var firstTextView: TextView
    lateinit var lastTextView: TextView

    init {
        orientation = HORIZONTAL

        // One local variable is reused for both children; the order of the addView calls decides
        // which text is on the left.
        lateinit var tv: TextView
        // left part text
        tv = TextView(context)
        addView(tv)
        tv.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.hmui_part_click_view_first_text_color
            )
        )
        tv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            tv.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
        )
        firstTextView = tv
        // last part text
        tv = TextView(context)
        addView(tv)
        tv.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.hmui_part_click_view_last_text_color
            )
        )
        // Only the last view is made clickable, so only it takes clicks of its own.
        tv.setClickable(true)
        tv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            tv.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
        )
        lastTextView = tv
    }

    fun setText(first: CharSequence, last: CharSequence) {
        firstTextView.text = first
        lastTextView.text = last
    }

    fun setLastTextOnClickListener(onClickListener: View.OnClickListener?) {
        // Each call replaces the previous listener with a new wrapper.
        lastTextView.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(onClickListener))
    }
}
