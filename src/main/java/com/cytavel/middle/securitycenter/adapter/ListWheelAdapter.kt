/*
 * Serves a fixed list to a wheel picker, and indexOf uses equals, giving the first match or -1
 * when the item is absent.
 */
package com.cytavel.middle.securitycenter.adapter

import com.contrarywind.adapter.WheelAdapter

class ListWheelAdapter<T : Any>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int {
        return items.size
    }

    override fun getItem(index: Int): T {
        return items[index]
    }

    override fun indexOf(o: T): Int {
        return items.indexOf(o)
    }

}
