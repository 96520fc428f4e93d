package com.cytavel.security.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.hello.rover.R

/**
 * 带形状背景的文字按钮：正常、按压、禁用、选中四态的填充色、描边与圆角取自 XML 属性
 */
class ShapeTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var normalBackgroundColor = 0
    private var pressedBackgroundColor = 0
    private var disabledBackgroundColor = DEFAULT_DISABLE_BACKGROUND_COLOR
    private var selectedBackgroundColor = 0
    private var strokeWidth = 0
    private var normalStrokeColor = 0
    private var pressedStrokeColor = 0
    private var disabledStrokeColor = 0
    private var selectedStrokeColor = 0
    private var cornersRadius = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextButton, defStyleAttr, 0)
        normalBackgroundColor = typedArray.getColor(R.styleable.ShapeTextButton_sc_normalBackgroundColor, 0)
        pressedBackgroundColor = typedArray.getColor(R.styleable.ShapeTextButton_sc_pressedBackgroundColor, normalBackgroundColor)
        disabledBackgroundColor = typedArray.getColor(
            R.styleable.ShapeTextButton_sc_disabledBackgroundColor,
            DEFAULT_DISABLE_BACKGROUND_COLOR
        )
        selectedBackgroundColor = typedArray.getColor(R.styleable.ShapeTextButton_sc_selectedBackgroundColor, normalBackgroundColor)
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeTextButton_sc_strokeWidth, 0)
        normalStrokeColor = typedArray.getColor(R.styleable.ShapeTextButton_sc_normalStrokeColor, 0)
        pressedStrokeColor = typedArray.getColor(R.styleable.ShapeTextButton_sc_pressedStrokeColor, normalStrokeColor)
        disabledStrokeColor = typedArray.getColor(R.styleable.ShapeTextButton_sc_disabledStrokeColor, normalStrokeColor)
        selectedStrokeColor = typedArray.getColor(R.styleable.ShapeTextButton_sc_selectedStrokeColor, normalStrokeColor)
        cornersRadius = typedArray.getDimension(R.styleable.ShapeTextButton_sc_cornersRadius, 0f)
        typedArray.recycle()
        render()
    }

    private fun render() {
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_pressed), shape(pressedBackgroundColor, pressedStrokeColor))
        states.addState(intArrayOf(-android.R.attr.state_enabled), shape(disabledBackgroundColor, disabledStrokeColor))
        states.addState(intArrayOf(android.R.attr.state_selected), shape(selectedBackgroundColor, selectedStrokeColor))
        states.addState(IntArray(0), shape(normalBackgroundColor, normalStrokeColor))
        background = states
    }

    private fun shape(backgroundColor: Int, strokeColor: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(backgroundColor)
        if (strokeColor != 0) {
            drawable.setStroke(strokeWidth, strokeColor)
        }
        drawable.cornerRadius = cornersRadius
        return drawable
    }
}
