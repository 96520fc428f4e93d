/*
 * Day wheel entry: flag TIME_STATE_START marks the current-time item, otherwise 0.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.model

import org.joda.time.DateTime

data class Day(
    var flag: Int = 0,
    var dateTime: DateTime = DateTime()
)
