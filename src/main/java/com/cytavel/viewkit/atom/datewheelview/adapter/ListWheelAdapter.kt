/*
 * Serves a list to a wheel; the lookups, the position search and the count all read the current
 * items list, which can be replaced.
 */
package com.cytavel.viewkit.atom.datewheelview.adapter

import com.cytavel.viewkit.atom.datewheelview.WheelDataProvider

/**
 * 数据源
 */
class ListWheelAdapter<T : Any>(

    var items: List<T>

) : WheelDataProvider<T> {

    override fun indexOf(o: T): Int {
        return items.indexOf(o)
    }

    override fun getItem(index: Int): T? {
        return items[index]
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
