package com.cytavel.magiccube.widget.wheelview.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.widget.NumberPicker

/**
 * One wheel of a picker: a scrolling column of numbers between a minimum and a maximum, the
 * selected one in the middle, with the text colour and size the picker asks for.
 */
class WheelView(context: Context) : NumberPicker(context) {

    /** How the lines around the selected row are drawn. */
    enum class DividerType { FILL, WRAP, CIRCLE }

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
    }

    fun setTextStyle(textSizePx: Int, centerColor: Int, dividerColor: Int) {
        if (Build.VERSION.SDK_INT >= 29) {
            if (textSizePx > 0) textSize = textSizePx.toFloat()
            setTextColor(centerColor)
            if (dividerColor == Color.TRANSPARENT) selectionDividerHeight = 0
        }
    }

    /** Moves the range to [min, max], keeping the value inside it. */
    fun setRange(min: Int, max: Int) {
        val keep = value
        minValue = min
        maxValue = max
        value = keep.coerceIn(min, max)
    }
}
