package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView

/**
 * Writes one wheel's selection into the shared [DateWheelView.Time].
 */
interface TimeSelectedStrategy<T> {
    fun onSelectedTime(selectedTime: T, time: DateWheelView.Time)
}
