/*
 * Contract for an object that hands out its views and can later recycle them.
 */
package com.cytavel.adapter.compose

import android.view.View

interface ViewCollector {
    fun getViews(): List<View>
    fun recycle()
}
