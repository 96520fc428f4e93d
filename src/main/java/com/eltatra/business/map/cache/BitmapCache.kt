/*
 * Holds one process-wide BitmapCache, reached through getInstance, whose string-keyed map keeps
 * the first bitmap stored under each key; attachContext returns early when a context is already
 * set.
 */
package com.eltatra.business.map.cache

import android.content.Context
import android.graphics.Bitmap

// 全局缓存
class BitmapCache private constructor() {

    // 持有上下文
    var context: Context? = null
    // 缓存的bitmaop
    var cache = HashMap<String, Bitmap>()

    fun attachContext(context: Context?) {
        if (this.context != null) {
            return
        }

    }

    fun putBitmap(key: String, bitmap: Bitmap) {
        // First write wins, so a later put under the same key is ignored and the original bitmap
        // stays.
        if (cache.containsKey(key)) {
            return
        }
        cache[key] = bitmap
    }

    fun getBitmap(key: String): Bitmap? {
        return cache[key]
    }

    companion object {

        private val instance = BitmapCache()

        fun getInstance(): BitmapCache {
            return instance
        }

    }

}
