package com.cytavel.magiccube.widget.pickerview.builder

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import com.cytavel.magiccube.widget.pickerview.view.TimePickerView
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar

/** Settings of a [TimePickerView]; build() puts the picker's wheels into the decor view. */
class TimePickerBuilder(internal val context: Context) {
    internal var decorView: ViewGroup? = null
    internal var contentTextSize = 0
    internal var gravity = Gravity.CENTER
    internal var itemVisibleCount = 5
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    internal var date: Calendar? = null
    internal var dividerColor = Color.LTGRAY
    internal var dividerType = WheelView.DividerType.FILL
    /** Which of year, month, day, hours, minutes, seconds get a wheel. */
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var lineSpacingMultiplier = 1.6f
    internal var textColorCenter = Color.BLACK
    internal var textColorOut = Color.GRAY
    internal var textXOffset = IntArray(6)
    internal var alphaGradient = false

    fun setDecorView(decorView: ViewGroup?) = apply { this.decorView = decorView }
    fun setContentTextSize(size: Int) = apply { contentTextSize = size }
    fun setGravity(gravity: Int) = apply { this.gravity = gravity }
    fun setItemVisibleCount(count: Int) = apply { itemVisibleCount = count }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        this.startDate = startDate
        this.endDate = endDate
    }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setDividerColor(color: Int) = apply { dividerColor = color }
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setDividerType(dividerType: WheelView.DividerType) = apply { this.dividerType = dividerType }
    fun setLineSpacingMultiplier(multiplier: Float) = apply { lineSpacingMultiplier = multiplier }
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
    fun setTextColorOut(color: Int) = apply { textColorOut = color }
    fun setTextXOffset(year: Int, month: Int, day: Int, hours: Int, minutes: Int, seconds: Int) = apply {
        textXOffset = intArrayOf(year, month, day, hours, minutes, seconds)
    }
    fun isAlphaGradient(alphaGradient: Boolean) = apply { this.alphaGradient = alphaGradient }

    fun build(): TimePickerView = TimePickerView(this)
}
