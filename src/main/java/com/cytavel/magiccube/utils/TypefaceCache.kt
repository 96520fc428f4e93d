/*
 * Loads "<name>.ttf" typefaces from assets and keeps each successful load in a concurrent map
 * keyed by name.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.Typeface
import com.cytavel.magiccube.v2.log.Logger2
import java.util.concurrent.ConcurrentHashMap

object TypefaceCache {
    private val typefaceCache = ConcurrentHashMap<String, Typeface>()

    fun loadTypeface(context: Context, name: String?): Typeface? {
        if (name.isNullOrBlank()) return null
        typefaceCache[name]?.let { return it }
        // Failures are logged and not cached, so a missing font is retried on every call.
        return runCatching {
            Typeface.createFromAsset(context.assets, "$name.ttf")
        }.onSuccess {
            typefaceCache[name] = it
        }.onFailure {
            Logger2.logError(it.toString())
        }.getOrNull()
    }
}
