package com.cytavel.magiccube.v2

import android.util.LruCache
import com.cytavel.magiccube.model.StyleModel

/**
 * Parsed styles by URL, kept in memory (the 50 most recently used), so a card shown again skips
 * the disk read and the parse.
 */
object StyleMemoryCache {

    private val cache = LruCache<String, StyleModel>(50)

    fun load(styleUrl: String?): StyleModel? {
        if (styleUrl.isNullOrBlank()) return null
        return cache.get(styleUrl)
    }

    fun add(styleUrl: String?, model: StyleModel) {
        if (styleUrl.isNullOrBlank()) return
        cache.put(styleUrl, model)
    }
}
