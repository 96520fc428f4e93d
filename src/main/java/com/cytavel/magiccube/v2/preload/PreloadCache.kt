/*
 * Keeps at most ten preload entries by string key in an LRU cache, with every put, get and remove
 * locked on the cache object. When an entry leaves the cache, by eviction, replacement under the
 * same key or removal, its JS engine gets callOnDestroyed and the entry is released.
 */
package com.cytavel.magiccube.v2.preload

import android.util.LruCache

class PreloadCache {
    private val cache = PreloadLruCache();

    fun put(key: String, metaData: PreloadMeta) {
        synchronized(cache) {
            cache.put(key, metaData);
        }
    }

    fun contains(key: String): Boolean {
        // A lookup through get also marks the entry as most recently used.
        return get(key) != null;
    }

    fun get(key: String): PreloadMeta? {
        synchronized(cache) {
            return cache.get(key);
        }
    }

    fun remove(key: String): PreloadMeta? {
        synchronized(cache) {
            return cache.remove(key);
        }
    }

    class PreloadLruCache : LruCache<String, PreloadMeta> {
        /**
         * No sizeOf override, so the limit of 10 counts entries.
         */
        constructor() : super(10) {}

        override fun entryRemoved(evicted: Boolean, key: String?, oldValue: PreloadMeta?, newValue: PreloadMeta?) {
            handleRemoval(evicted, key, oldValue, newValue)
        }

        // Stops the JS engine of a dropped entry and releases it
        protected fun handleRemoval(evicted: Boolean, key: String?, oldValue: PreloadMeta?, newValue: PreloadMeta?) {
            super.entryRemoved(evicted, key, oldValue, newValue)
            oldValue?.getJsEngine()?.callOnDestroyed();
            oldValue?.release();
        }
    }
}
