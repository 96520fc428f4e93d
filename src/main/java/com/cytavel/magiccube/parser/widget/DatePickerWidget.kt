/*
 * Builds a wheel date picker inside a centred horizontal LinearLayout from a DatePickerModel. Each
 * option value is resolved through the template and falls back to a default when missing. Each
 * render clears the container and measures the font's line height. It then scales the wheel rows
 * from that height and builds a TimePickerView onto the layout, with only the first two of its six
 * columns enabled. The built picker stays in a field so getCurrentSelectDate can read the wheel's
 * current value.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.pickerview.builder.TimePickerBuilder
import com.cytavel.magiccube.widget.pickerview.view.TimePickerView
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar
import java.util.Date

internal class DatePickerWidget(context: Context) : BaseWidget<LinearLayout>(context) {

    /**
     * Null until a render receives a DatePickerModel, and replaced on every later such render.
     */
    private var timePickerView: TimePickerView? = null
    /**
     * Used only to measure the font, so the row height can be turned into a line-spacing
     * multiplier.
     */
    private val paint by lazy { Paint() }
    private val fontMetrics by lazy { Paint.FontMetrics() }

    override fun initView() = LinearLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
    }

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        // Any other model type leaves the previous content and picker in place.
        val model = baseViewModel as? DatePickerModel ?: return

        // Clears the previous render's picker before a new one is decorated onto the same layout.
        view.removeAllViews()

        val options = model.options

        val selectDate: Long = template.fillObject(options?.selectDate).asLong()
            ?: System.currentTimeMillis()

        val pickerItemHeight = template.fillObject(options?.pickerItemHeight).asString()
            ?: "104rpx"

        val fontSize = template.fillObject(options?.fontSize).asString()
            ?: "40rpx"

        val itemVisibleCount = template.fillObject(options?.itemVisibleCount).asInt()
            ?: 5

        // Start and end have no default here; a null value is handled when the calendars are built
        // below.
        val startDate = template.fillObject(options?.startDate).asLong()

        val endDate = template.fillObject(options?.endDate).asLong()

        val textCenterColor = template.fillObject(options?.textCenterColor).asString()
            ?: "#242729"

        val textOuterColor = template.fillObject(options?.textOuterColor).asString()
            ?: "#BFBFBF"



        // Calendar.set changes only the date fields, so the default start keeps the current time
        // of day.
        val startCalendar = Calendar.getInstance()
        if (startDate == null) {
            // 默认从 2010 年 1 月 1 日开始
            startCalendar.set(2010, 0, 1)
        } else {
            startCalendar.timeInMillis = startDate
        }

        val endCalendar = Calendar.getInstance()
        // A missing end falls back to now, so with neither bound given the range runs from the
        // default start to the current moment.
        endCalendar.timeInMillis = endDate ?: System.currentTimeMillis()

        val selectCalendar = Calendar.getInstance()
        selectCalendar.timeInMillis = selectDate

        paint.textSize = ActivityUtils.parseSize(fontSize).toFloat()
        paint.typeface = Typeface.MONOSPACE
        paint.measureText("星期", 0, 2)
        paint.getFontMetrics(fontMetrics)
        // Full line height from top to bottom of the font, rounded up, plus 2 px of slack.
        val textHeight: Int = Math.ceil((fontMetrics.bottom - fontMetrics.top).toDouble()).toInt() + 2

        // The spacing multiplier is the requested row height divided by the text height; for
        // example, 156 px rows over a 52 px text height give a step of 3.0.
        val step = ActivityUtils.parseSize(pickerItemHeight).toFloat() / textHeight
        val contentOffset = ActivityUtils.parseSize("25rpx").toInt()

        // The transparent divider hides the separator lines. The X offsets push the first column
        // right and the second left by 25rpx, drawing them toward each other.
        timePickerView = TimePickerBuilder(context)
            .setDecorView(view)
            .setContentTextSize(paint.textSize.toInt())
            .setGravity(Gravity.CENTER)
            .setItemVisibleCount(itemVisibleCount)
            .setRangDate(startCalendar, endCalendar)
            .setDate(selectCalendar)
            .setDividerColor(Color.TRANSPARENT)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setDividerType(WheelView.DividerType.FILL)
            .setLineSpacingMultiplier(step)
            .setTextColorCenter(ColorParser.parseColor(textCenterColor))
            .setTextColorOut(ColorParser.parseColor(textOuterColor))
            .setTextXOffset(contentOffset, 0, -contentOffset, 0, 0, 0)
            .isAlphaGradient(true)
            .build()
    }

    /**
     * Returns null before the first successful render.
     */
    internal fun getCurrentSelectDate(): Date? {
        return timePickerView?.selectedTime
    }
}
