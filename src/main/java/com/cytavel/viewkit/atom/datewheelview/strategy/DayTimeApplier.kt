package com.cytavel.viewkit.atom.datewheelview.strategy

import com.cytavel.viewkit.atom.datewheelview.DateWheelView
import com.cytavel.viewkit.atom.datewheelview.model.Day

internal class DayTimeApplier: TimeApplier<Day> {
    override fun apply(selectedTime: Day, time: DateWheelView.TimeState) {
        // Copies the flag before the date, so a flagged entry still carries its dateTime into
        // dateTime.
        time.flag = selectedTime.flag
        // Only the date part changes; the hour and minute already in dateTime stay as they are.
        time.dateTime.setDate(
            selectedTime.dateTime.year,
            selectedTime.dateTime.monthOfYear,
            selectedTime.dateTime.dayOfMonth
        )
    }
}
