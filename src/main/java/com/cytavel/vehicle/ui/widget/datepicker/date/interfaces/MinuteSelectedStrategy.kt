/*
 * Writes a picked minute into the shared Time's dateTime and clears seconds and milliseconds;
 * negative selections leave the time untouched.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView

class MinuteSelectedStrategy : TimeSelectedStrategy<Int> {

    override fun onSelectedTime(selectedTime: Int, time: DateWheelView.Time) {
        if (selectedTime >= 0) {
            time.dateTime.setMinuteOfHour(selectedTime)
            time.dateTime.setSecondOfMinute(0)
            time.dateTime.setMillisOfSecond(0)
        }
    }

}
