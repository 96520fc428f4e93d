package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.MemoryCacheApi
import java.util.concurrent.ConcurrentHashMap

/**
 * The memory layer: values by space, key and sub key, each with the version and clean-up marks it
 * was put with. A value put under another version than the one asked for is a miss.
 */
class DefaultMemoryCache(private var cacheConfig: HelloCacheConfig) : MemoryCacheApi {

    private class Entry(val value: Any?, val version: Int, val strategies: List<String>)

    private val entries = ConcurrentHashMap<String, Entry>()

    override val config: HelloCacheConfig
        get() = cacheConfig

    override fun setConfig(config: HelloCacheConfig) {
        cacheConfig = config
    }

    override fun isCached(name: String): Boolean = entries.containsKey(name)

    override fun isReady(): Boolean = true

    override fun get(key: String, dataSpace: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo?)?): Any? {
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        val entry = entries[cacheKey(key, dataSpace, ext)] ?: return null
        if (ext.version != -1 && entry.version != ext.version) {
            return null
        }
        return entry.value
    }

    override fun put(key: String, dataSpace: HelloCacheDataSpace, value: Any?, extInfo: (() -> HelloCacheExtInfo?)?): Boolean {
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        entries[cacheKey(key, dataSpace, ext)] = Entry(value, ext.version, ArrayList(ext.strategies))
        return true
    }

    override fun remove(key: String, dataSpace: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo?)?): Boolean {
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        entries.remove(cacheKey(key, dataSpace, ext))
        return true
    }

    override fun contains(key: String, dataSpace: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo?)?): Boolean {
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        val entry = entries[cacheKey(key, dataSpace, ext)] ?: return false
        return ext.version == -1 || entry.version == ext.version
    }

    /**
     * Removes the values put with the mark [markUnit]; null removes everything.
     */
    override fun clear(markUnit: String?) {
        if (markUnit == null) {
            entries.clear()
            return
        }
        entries.entries.removeAll { it.value.strategies.contains(markUnit) }
    }

    companion object {
        fun cacheKey(key: String, dataSpace: HelloCacheDataSpace, ext: HelloCacheExtInfo): String =
            "${dataSpace.value}#$key#${ext.subKey}"
    }
}
