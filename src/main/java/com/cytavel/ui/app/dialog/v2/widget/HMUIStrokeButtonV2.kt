package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.ui.widget.HMUIButton

/**
 * 2022 版弹窗的描边按钮：圆角胶囊描边背景，深色文字
 */
class HMUIStrokeButtonV2 : HMUIButton {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init() {
        super.init()
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat())
        setTextColor(ContextCompat.getColorStateList(context, R.color.hmui_button_stroke_text_selector))
        setBackgroundResource(R.drawable.hmui_button_stroke_bg_selector_v2)
        setPadding(0, 0, 0, 0)
    }
}
