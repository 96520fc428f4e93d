package com.cytavel.viewkit.atom.datewheelview.strategy

import com.cytavel.viewkit.atom.datewheelview.DateWheelView
import com.cytavel.viewkit.atom.datewheelview.model.Day

internal class DayTimeApplier: TimeApplier<Day> {
    override fun apply(selectedTime: Day, time: DateWheelView.TimeState) {
        // Copies the flag before the date, so a flagged entry still carries its dateTime into
        // dateTime2.
        time.flag = selectedTime.flag
        // Only the date part changes; the hour and minute already in dateTime2 stay as they are.
        time.dateTime2.setDate(
            selectedTime.dateTime.year,
            selectedTime.dateTime.monthOfYear,
            selectedTime.dateTime.dayOfMonth
        )
    }
}
