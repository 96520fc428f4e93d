/*
 * Writes a picked minute into TimeState's dateTime and zeroes seconds and millis; negative values
 * leave the time unchanged.
 */
package com.cytavel.viewkit.atom.datewheelview.strategy

import com.cytavel.viewkit.atom.datewheelview.DateWheelView

internal class MinuteTimeApplier : TimeApplier<Int> {
    override fun apply(selectedTime: Int, time: DateWheelView.TimeState) {
        if (selectedTime >= 0) {
            time.dateTime.setMinuteOfHour(selectedTime)
            time.dateTime.setSecondOfMinute(0)
            time.dateTime.setMillisOfSecond(0)
        }
    }
}
