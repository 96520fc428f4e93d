package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Hour
import org.joda.time.MutableDateTime

class HourSelectedStrategy : TimeSelectedStrategy<Hour> {

    /** Hour -1 is the "now" entry: the time becomes the current time. */
    override fun onSelectedTime(selectedTime: Hour, time: DateWheelView.Time) {
        if (selectedTime.hour >= 0) {
            time.dateTime.hourOfDay = selectedTime.hour
        }
        time.flag = selectedTime.flag
        if (selectedTime.flag == DateWheelView.FLAG_NOW) {
            time.dateTime = MutableDateTime.now()
        }
    }
}
