/*
 * Keeps values as JSON strings in preferences under a caller-given key and reads them back into a
 * requested class; passing null as the value removes the key instead.
 */
package com.cytavel.advertbundle.utils

import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.android.component.logger.core.Logger2

/**
 * 广告缓存
 */
object CacheStore {

    fun putCache(key: String, value: Any?) {
        if (value == null) {
            Preference.clearPreference(key)
            return
        }
        var cache by Preference(key, "")
        // If serialization yields null, the previously stored string is left as it was.
        JsonUtils.toJson(value)?.let { cache = it }
        Logger2.debug("添加缓存-- $cache")
    }

    fun <T> getCache(key: String, cls: Class<T>): T? {
        val cache by Preference(key, "")
        Logger2.debug("读取缓存-- $cache")
        return JsonUtils.fromJson(cache, cls)
    }

}
