/*
 * Parses color strings into ARGB ints, keeping up to ten recent results in an LRU cache, and
 * returns 0 (transparent) for empty or unparseable input.
 */
package com.cytavel.vehicle.ui.utils

import android.graphics.Color
import android.util.LruCache
import androidx.annotation.ColorInt
import java.util.Locale

private val cache by lazy { LruCache<Int, Int>(10) }

@ColorInt
fun String.parseColor(): Int {
    if (this.isEmpty()) return 0
    // The key ignores letter case, so "#ff0000" and "#FF0000" share one cache entry.
    val code = this.uppercase(Locale.ROOT).hashCode()
    var color = cache[code]
    if (color == null) {
        try {
            color = Color.parseColor(this)
            cache.put(code, color)
        } catch (throwable: IllegalArgumentException) {
            return 0
        }
    }
    return color
}
