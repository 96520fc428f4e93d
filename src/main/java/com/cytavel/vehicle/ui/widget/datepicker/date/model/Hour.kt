/*
 * Hour wheel entry: the leading TIME_STATE_START item uses hour -1.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.model

data class Hour(
    var flag: Int = 0,
    var hour/*小时*/: Int = 0
)
