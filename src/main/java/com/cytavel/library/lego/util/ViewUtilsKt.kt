/*
 * Helpers for a RecyclerView's visible range, data source ordinals and color parsing.
 */
package com.cytavel.library.lego.util

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Staggered grids report one position per span, and only the first span's position is used;
 * unknown layout managers give 0.
 */
internal val RecyclerView.firstVisiblePosition: Int
    get() = when (val layoutManager = layoutManager) {
        is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
        is StaggeredGridLayoutManager -> layoutManager.findFirstVisibleItemPositions(null).let {
            if (it.isEmpty()) {
                0
            } else {
                it[0]
            }
        }
        else -> 0
    }

/**
 * Also takes span 0 rather than the largest position across spans.
 */
internal val RecyclerView.lastVisiblePosition: Int
    get() = when (val layoutManager = layoutManager) {
        is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(null).let {
            if (it.isEmpty()) {
                0
            } else {
                it[0]
            }
        }
        else -> 0
    }

/**
 * One-based enum position, e.g. the first constant gives 1; 0 if not found.
 */
internal fun indexOf(dataSource: LegoDataSource): Int {
    return LegoDataSource.values().withIndex().find {
        it.value == dataSource
    }?.index?.plus(1) ?: 0
}

/**
 * Blank or unparsable input yields opaque white; parse failures are reported with default as the
 * key.
 */
internal fun String?.parseColorOrDefault(default: String? = ""): Int {
    if (isNullOrBlank()) {
        return 0xffffffff.toInt()
    }
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        Analytics.reportEvent("error_color_config", default ?: "", e)
        0xffffffff.toInt()
    }
}
