package com.cytavel.magiccube.widget.pickerview.view

import android.widget.LinearLayout
import com.cytavel.magiccube.widget.pickerview.builder.TimePickerBuilder
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar
import java.util.Date

/**
 * A date / time picker: one wheel per field the builder's type turns on (year, month, day, hours,
 * minutes, seconds), side by side in the decor view, limited to the builder's range and starting
 * at its date. [selectedTime] is the time the wheels show.
 */
class TimePickerView internal constructor(private val builder: TimePickerBuilder) {

    private val fields = intArrayOf(
        Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
    )
    private val wheels = arrayOfNulls<WheelView>(6)
    private val start: Calendar = builder.startDate ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end: Calendar = builder.endDate ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
    private val shown: Calendar = (builder.date ?: Calendar.getInstance()).clone() as Calendar

    init {
        if (shown.before(start)) shown.timeInMillis = start.timeInMillis
        if (shown.after(end)) shown.timeInMillis = end.timeInMillis
        val decor = builder.decorView
        for (i in 0 until 6) {
            if (!builder.type.getOrElse(i) { false }) continue
            val wheel = WheelView(builder.context)
            wheel.setTextStyle(builder.contentTextSize, builder.textColorCenter, builder.dividerColor)
            wheel.setOnValueChangedListener { _, _, newValue -> onWheelChanged(i, newValue) }
            wheels[i] = wheel
            decor?.addView(wheel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        updateRanges()
    }

    val selectedTime: Date?
        get() = shown.time

    private fun onWheelChanged(index: Int, newValue: Int) {
        val field = fields[index]
        val day = shown.get(Calendar.DAY_OF_MONTH)
        if (field == Calendar.YEAR || field == Calendar.MONTH) shown.set(Calendar.DAY_OF_MONTH, 1)
        shown.set(field, if (field == Calendar.MONTH) newValue - 1 else newValue)
        if (field == Calendar.YEAR || field == Calendar.MONTH) shown.set(Calendar.DAY_OF_MONTH, minOf(day, shown.getActualMaximum(Calendar.DAY_OF_MONTH)))
        if (shown.before(start)) shown.timeInMillis = start.timeInMillis
        if (shown.after(end)) shown.timeInMillis = end.timeInMillis
        updateRanges()
    }

    /** Each wheel's range: the whole field, narrowed at the range's ends while the larger fields sit on them. */
    private fun updateRanges() {
        var atStart = true
        var atEnd = true
        for (i in 0 until 6) {
            val field = fields[i]
            val offset = if (field == Calendar.MONTH) 1 else 0
            var min = shown.getActualMinimum(field) + offset
            var max = shown.getActualMaximum(field) + offset
            if (field == Calendar.YEAR) {
                min = start.get(Calendar.YEAR)
                max = end.get(Calendar.YEAR)
            } else {
                if (atStart) min = maxOf(min, start.get(field) + offset)
                if (atEnd) max = minOf(max, end.get(field) + offset)
            }
            val value = shown.get(field) + offset
            atStart = atStart && value == start.get(field) + offset
            atEnd = atEnd && value == end.get(field) + offset
            wheels[i]?.let {
                it.setRange(min, maxOf(min, max))
                it.value = value.coerceIn(min, maxOf(min, max))
            }
        }
    }
}
