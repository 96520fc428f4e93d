/*
 * Styles HMUIButton as a filled button: centered text, a fixed pixel text size, and text color and
 * background taken from state selectors.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.hello.rover.R

class HMUIFillButton : HMUIButton {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun init() {
        // super.init() runs first, so the settings below take precedence over any that the base
        // class applies.
        super.init()

        gravity = Gravity.CENTER
        // The dimension is already in pixels, so it is passed with COMPLEX_UNIT_PX to avoid a
        // second scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat())
        setTextColor(ContextCompat.getColorStateList(context, R.color.hmui_button_fill_text_selector))
        setBackgroundResource(R.drawable.hmui_button_fill_bg_selector)
        // All padding is cleared except a 1dp bottom inset.
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))
    }
}
