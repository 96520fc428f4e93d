/*
 * Serves a list to a wheel: each position is the list index, and reassigning items changes what
 * the wheel then shows.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.adapter

import com.cytavel.vehicle.ui.widget.datepicker.wheelview.adapter.WheelAdapter

class WheelArrayAdapter<T>(
    var items: List<T>
) : WheelAdapter<T> {

    override fun getItem(index: Int): T = items[index]

    override fun getItemsCount(): Int = items.size

    override fun indexOf(o: T): Int = items.indexOf(o)

}
