/*
 * Writes a picked hour into the shared TimeState. A real hour (>= 0) sets hourOfDay, and a flag-1
 * entry replaces dateTime with the current moment.
 */
package com.cytavel.viewkit.atom.datewheelview.strategy

import com.cytavel.viewkit.atom.datewheelview.DateWheelView
import com.cytavel.viewkit.atom.datewheelview.model.Hour

import org.joda.time.MutableDateTime

internal class HourTimeApplier: TimeApplier<Hour> {
    override fun apply(selectedTime: Hour, time: DateWheelView.TimeState) {
        if (selectedTime.hour >= 0) {
            time.dateTime.hourOfDay = selectedTime.hour
        }
        time.flag = selectedTime.flag
        // This runs after the hour write, so the "now" time wins; the hour -1 was already skipped.
        if (selectedTime.flag == 1) {
            val now = MutableDateTime.now()
            time.dateTime = now
        }
    }
}
