/*
 * Appends one tab per OrderTabInfo and stores the info as the tab's tag. getItemData reads that
 * tag back typed, yielding null when it is absent or of another type.
 */
package com.cytavel.userbundle.business.orderlist.view

import com.google.android.material.tabs.TabLayout
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo

fun TabLayout.setTabList(list: List<OrderTabInfo>) {
    list.forEach {
        addTab(newTab().setText(it.name).setTag(it))
    }
}

inline fun <reified T> TabLayout.Tab.getItemData(): T? {

    if(tag != null && tag is T) {
        return tag as T
    } else {
        return null
    }

}
