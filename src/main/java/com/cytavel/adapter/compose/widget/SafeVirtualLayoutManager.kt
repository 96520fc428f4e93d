/*
 * Whenever getChildAt yields null, reports a "getChildAt" event with the index as a string through
 * EventTracker2's handler, if one is set, then still returns null.
 */
package com.cytavel.adapter.compose.widget

import android.content.Context
import android.view.View

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.adapter.compose.metrics.EventTracker2

class SafeVirtualLayoutManager(context: Context) : VirtualLayoutManager(context) {
    override fun getChildAt(index: Int): View? {
        return super.getChildAt(index).apply {
            if (this == null) {
                val map = hashMapOf("index" to index.toString())
                EventTracker2.handler?.handleEvent(
                        "getChildAt",
                        map
                )
            }
        }
    }
}
