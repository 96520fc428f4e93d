package com.cytavel.vehicle.ui.widget.datepicker.date

/**
 * forEachIndexed that stops after the first element for which the action returns true.
 */
inline fun <T> Iterable<T>.forEachIndexedReturn(action: (index: Int, T) -> Boolean) {
    var index = 0
    for (item in this) {
        if (action(index++, item)) return
    }
}
