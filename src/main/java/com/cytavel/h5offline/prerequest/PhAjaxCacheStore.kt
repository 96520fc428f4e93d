/*
 * Persists CacheValue entries as JSON strings in the private SharedPreferences file
 * "ph_ajax_cache", keyed by the caller's cache key. The preferences are opened once, when the
 * object is initialised. If no context is available then, prefs stays null, so save, remove and
 * clear do nothing and load passes null to fromJson. evictIfStale lets callers drop an entry older
 * than a given timeout.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.h5offline.AppContextProvider
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.JsonUtils2

internal object PhAjaxCacheStore {

    private var prefs: SharedPreferences? = null

    init {
        prefs =
            AppContextProvider.getContext()?.getSharedPreferences("ph_ajax_cache", Context.MODE_PRIVATE)
    }

    internal fun saveEntry(key: String, value: CacheValue) {
        prefs?.edit()?.putString(key, JsonUtils2.toJson(value))?.apply()
        Logger2.debug("PhAjaxPayloadRecorder", "Cache success")
    }

    internal fun loadEntry(key: String): CacheValue? {
        return JsonUtils2.fromJson(prefs?.getString(key, null), CacheValue::class.java)
    }

    fun removeEntry(key: String) {
        prefs?.edit()?.remove(key)?.apply()
    }

    fun clearEntries() {
        prefs?.edit()?.clear()?.apply()
    }

    /**
     * 检查缓存key是否在指定时间内，用于清理过期数据的缓存
     */
    internal fun evictIfStale(key: String?, value: CacheValue?, timeout: Long?) {
        if (key == null || timeout == null) {
            return
        }
        val lastModifiedTime = value?.lastModified ?: return
        // Example: lastModified 10_000, now 11_500, timeout 1000: the age is 1500, which is more
        // than 1000, so the entry is removed. An age exactly equal to the timeout keeps the entry.
        if (System.currentTimeMillis() - lastModifiedTime > timeout) {
            removeEntry(key)
        }
    }
}
