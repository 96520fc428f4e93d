/*
 * Routes cache reads, writes, lookups and removals for a named data space to an in-memory layer, a
 * disk layer, or both, and records a tracking event for each operation. The layer is chosen from
 * the cache options in the ext info that the caller's lambda builds. init must run before any
 * other call, because the two lateinit layers throw on first access otherwise. Each async variant
 * runs its sync counterpart on executor.diskExecutor and hands the result to the optional
 * callback. The extInfo lambda is invoked here and also passed unchanged to the layers, so it may
 * run more than once per call.
 */
package com.cytavel.component.cache

import android.content.Context
import com.cytavel.component.cache.contract.DiskCacheApi
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.MemoryCacheApi
import com.cytavel.component.cache.executor.AppExecutors
import com.cytavel.component.cache.executor.CacheLog
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent

object CacheManager {

    lateinit var cacheConfig: HelloCacheConfig
    lateinit var memoryCache: MemoryCacheApi
    lateinit var dataBaseCache: DiskCacheApi
    /**
     * Read at each async call, so replacing it affects only calls made afterwards.
     */
    var executor = AppExecutors()

    fun init(context: Context, cacheConfig: HelloCacheConfig) {
        this.cacheConfig = cacheConfig
        // Layers supplied by the config take precedence, and defaults are built only when the
        // config leaves them null. Calling init again replaces both layers.
        this.memoryCache = cacheConfig.memoryCache ?: DefaultMemoryCache(cacheConfig)
        this.dataBaseCache = cacheConfig.diskCache ?: DefaultDiskCache(context, cacheConfig)
    }

    fun putValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        extInfo: (() -> HelloCacheExtInfo?)? = null
    ): Boolean {
        // A null lambda, or one that returns null, falls back to a default HelloCacheExtInfo,
        // whose cacheOptions then pick the branch.
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        val result = when (ext.cacheOptions) {
            HelloCacheOptions.HelloCacheMemory -> {
                memoryCache.put(key, spaceName, value, extInfo)
            }

            HelloCacheOptions.HelloCacheDisk -> {
                dataBaseCache.put(key, spaceName, value, extInfo)
            }

            HelloCacheOptions.HelloCacheAll -> {
                // Both layers are always written; the result is true only if both puts succeed.
                memoryCache.put(key, spaceName, value, extInfo) and dataBaseCache.put(key, spaceName, value, extInfo)
            }

            else -> {
                // Options matching none of the three branches write nothing and report false.
                false
            }
        }
        // A version of -1 is logged as 1. For example, -1 is logged as "1" and 3 is logged as "3".
        val version = if (ext.version != -1) ext.version else 1
        // dataSize is the length of value's toString, or the string "null" when value is null.
        logSetValue(spaceName.value, version.toString(), ext.strategies.joinToString(","), ext.cacheOptions.value, value?.toString()?.length.toString())
        return result
    }

    fun putValueAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
        action: ((result: Boolean) -> Unit)? = null
    ) {
        // The callback runs on the disk executor's thread, not the caller's, so callers touching
        // thread-bound state must switch threads themselves.
        executor.diskExecutor.execute {
            val success = putValue(key, spaceName, value, extInfo)
            action?.invoke(success)
        }
    }

    fun getValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
    ): Any? {
        // Logs the thread id and name on every read, which shows whether the read ran on the
        // caller's thread or the disk executor's.
        CacheLog.log("current thread:  ${Thread.currentThread().id}, name: ${Thread.currentThread().name}")
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        val result = when (ext.cacheOptions) {
            HelloCacheOptions.HelloCacheMemory -> {
                memoryCache.get(key, spaceName, extInfo)
            }

            HelloCacheOptions.HelloCacheDisk -> {
                dataBaseCache.get(key, spaceName, extInfo)
            }

            HelloCacheOptions.HelloCacheAll -> {
                // Memory is checked first. On a miss the disk result is written back into memory
                // whether or not it is null.
                var value = memoryCache.get(key, spaceName, extInfo)
                if (value == null) {
                    value = dataBaseCache.get(key, spaceName, extInfo)
                    memoryCache.put(key, spaceName, value, extInfo)
                }
                value
            }

            else -> {
                // Unmatched options read nothing and return null, the same as a miss.
                null
            }
        }
        val version = if (ext.version != -1) ext.version else 1
        logGetValue(spaceName.value, version.toString(), ext.cacheOptions.value)
        return result
    }

    fun getValueAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
        action: ((result: Any?) -> Unit)? = null
    ) {
        executor.diskExecutor.execute {
            val success = getValue(key, spaceName, extInfo)
            action?.invoke(success)
        }
    }

    fun containsValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
    ): Boolean {
        // cacheOptions are ignored here. Memory is checked, and disk is consulted only when memory
        // reports false.
        var result = memoryCache.contains(key, spaceName, extInfo)
        if (!result) {
            result = dataBaseCache.contains(key, spaceName, extInfo)
        }
        // ext is built after the lookups and serves only the logged event.
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        val version = if (ext.version != -1) ext.version else 1
        logContainsValue(spaceName.value, version.toString(), ext.cacheOptions.value)
        return result
    }

    fun containsValueAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
        action: ((result: Boolean?) -> Unit)? = null
    ) {
        executor.diskExecutor.execute {
            val success = containsValue(key, spaceName, extInfo)
            action?.invoke(success)
        }
    }

    fun removeValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
    ): Boolean {
        // The event is logged before either layer is touched, so it is recorded whether or not
        // anything is removed.
        logRemoveValue(spaceName.value)
        val result = memoryCache.remove(key, spaceName, extInfo)
        // Disk removal always runs; the call returns true if either layer removed the key.
        return result or dataBaseCache.remove(key, spaceName, extInfo)
    }

    fun removeValueAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfo: (() -> HelloCacheExtInfo?)? = null,
        action: ((result: Boolean?) -> Unit)? = null
    ) {
        executor.diskExecutor.execute {
            val success = removeValue(key, spaceName, extInfo)
            action?.invoke(success)
        }
    }


    fun clearSpace(
        spaceName: HelloCacheDataSpace,
        markUnit: String?
    ) {
        // Only markUnit is passed to both layers, and spaceName is used solely for the logged
        // event.
        memoryCache.clear(markUnit)
        dataBaseCache.clear(markUnit)
        // A null markUnit is logged as the string "null".
        logClear(spaceName.value, markUnit.toString())
    }

    fun clearSpaceAsync(
        spaceName: HelloCacheDataSpace,
        markUnit: String?,
        action: ((result: Boolean?) -> Unit)?
    ) {
        executor.diskExecutor.execute {
            clearSpace(spaceName, markUnit)
            // The callback always receives true, since clearSpace returns no result to report.
            action?.invoke(true)
        }
    }

    /**
     * 埋点
     */
    private fun logSetValue(spaceName: String, version: String, strategies: String, cacheOption: String, dataSize: String) {
        // Each event carries an operation-specific name and the category "platform", and is sent
        // through the shared UbtTracker instance with all fields as strings.
        val ubtEvent = UbtEvent("hellocache_setvalue", "platform")
        ubtEvent.put("spaceName", spaceName)
        ubtEvent.put("version", version)
        ubtEvent.put("strategies", strategies)
        ubtEvent.put("cacheOption", cacheOption)
        ubtEvent.put("dataSize", dataSize)
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * 埋点
     */
    private fun logGetValue(spaceName: String, version: String, cacheOption: String) {
        // Read events carry no key, hit or miss flag, or data size.
        val ubtEvent = UbtEvent("hellocache_getvalue", "platform")
        ubtEvent.put("spaceName", spaceName)
        ubtEvent.put("version", version)
        ubtEvent.put("cacheOption", cacheOption)
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * 埋点
     */
    private fun logContainsValue(spaceName: String, version: String, cacheOption: String) {
        // The logged cacheOption is the one from ext info, even though containsValue checks both
        // layers regardless.
        val ubtEvent = UbtEvent("hellocache_containsvalue", "platform")
        ubtEvent.put("spaceName", spaceName)
        ubtEvent.put("version", version)
        ubtEvent.put("cacheOption", cacheOption)
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * 埋点
     */
    private fun logClear(spaceName: String, strategies: String) {
        // markUnit is stored under the "strategies" field of the clear event.
        val ubtEvent = UbtEvent("hellocache_clear", "platform")
        ubtEvent.put("spaceName", spaceName)
        ubtEvent.put("strategies", strategies)
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * 埋点
     */
    private fun logRemoveValue(spaceName: String) {
        // Only the space name is recorded for removal, without the key or the outcome.
        val ubtEvent = UbtEvent("hellocache_removevalue", "platform")
        ubtEvent.put("spaceName", spaceName)
        UbtTracker.getInstance().track(ubtEvent)
    }
}
