/*
 * Configures a centered outlined button on top of HMUIButton: after the parent's init runs, it
 * sets 18sp text, the stroke color state list and background selector, and a 1dp bottom padding.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.hello.rover.R

class HMUIStrokeButton : HMUIButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init() {
        super.init()
        gravity = Gravity.CENTER
        // The size is applied in pixels because getDimensionPixelSize has already converted the sp
        // value.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat())
        setTextColor(ContextCompat.getColorStateList(context, R.color.hmui_button_stroke_text_selector))
        setBackgroundResource(R.drawable.hmui_button_stroke_bg_selector)
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))
    }
}
