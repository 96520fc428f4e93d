/*
 * Contract for copying one wheel's selection into a shared TimeState.
 */
package com.cytavel.viewkit.atom.datewheelview.strategy

import com.cytavel.viewkit.atom.datewheelview.DateWheelView

interface TimeApplier<T> {
    fun apply(selectedTime: T, time: DateWheelView.TimeState)
}
