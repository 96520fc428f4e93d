package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Day

class DaySelectedStrategy : TimeSelectedStrategy<Day> {

    /** Takes the day's flag and its date; the hour and minute already chosen stay. */
    override fun onSelectedTime(selectedTime: Day, time: DateWheelView.Time) {
        time.flag = selectedTime.flag
        time.dateTime.setDate(
            selectedTime.dateTime.year,
            selectedTime.dateTime.monthOfYear,
            selectedTime.dateTime.dayOfMonth
        )
    }
}
