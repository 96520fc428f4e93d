/*
 * Wraps a CacheManager behind typed put, get, remove, contains and clear calls, each addressed by
 * a key, a HelloCacheDataSpace and an optional lazily supplied HelloCacheExtInfo. init must run
 * first, because every other public operation ends up in checkInitialized, which throws until init
 * has set the flag. Each operation comes in a blocking form that returns its result and a callback
 * form that hands the work to CacheManager's async counterpart. Primitives and strings reach
 * CacheManager as they are, while arbitrary objects are turned into JSON strings with one shared
 * Gson and parsed back with a caller-supplied Type.
 */
package com.cytavel.component.cache

import android.content.Context
import com.google.gson.Gson
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.lang.reflect.Type

object HelloCache {

    /**
     * Set only by init, after CacheManager.init returns, and read by checkInitialized before any
     * cache access.
     */
    private var initialized = false
    /**
     * One Gson instance serializes every putObject value and parses every Type-based getObject
     * result.
     */
    private val gson: Gson = Gson()

    /**
     * 初始化
     */
    fun init(context: Context, cacheConfig: HelloCacheConfig) {
        // CacheManager is set up before the flag flips, so if its init throws, the flag stays
        // false and later calls keep failing in checkInitialized.
        CacheManager.init(context, cacheConfig)
        initialized = true
    }

    @JvmOverloads
    fun putBoolean(key: String, spaceName: HelloCacheDataSpace, value: Boolean?, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        return putValue(key, spaceName, value, extInfo)
    }

    /**
     * Callback overloads only start the write; the outcome reaches callback instead of being
     * returned.
     */
    fun putBoolean(key: String, spaceName: HelloCacheDataSpace, value: Boolean?, extInfo: (() -> HelloCacheExtInfo)?, callback: ((Boolean?) -> Unit)?) {
        putObjectAsync(key, spaceName, value, extInfo, callback)
    }

    @JvmOverloads
    fun putInteger(key: String, spaceName: HelloCacheDataSpace, value: Int?, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        return putValue(key, spaceName, value, extInfo)
    }

    fun putInteger(key: String, spaceName: HelloCacheDataSpace, value: Int?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: ((Boolean?) -> Unit)? = null) {
        putObjectAsync(key, spaceName, value, extInfo, callback)
    }

    @JvmOverloads
    fun putFloat(key: String, spaceName: HelloCacheDataSpace, value: Float?, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        return putValue(key, spaceName, value, extInfo)
    }

    fun putFloat(key: String, spaceName: HelloCacheDataSpace, value: Float?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: ((Boolean?) -> Unit)? = null) {
        putObjectAsync(key, spaceName, value, extInfo, callback)
    }

    @JvmOverloads
    fun putDouble(key: String, spaceName: HelloCacheDataSpace, value: Double?, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        return putValue(key, spaceName, value, extInfo)
    }

    fun putDouble(key: String, spaceName: HelloCacheDataSpace, value: Double?, extInfo: (() -> HelloCacheExtInfo)?, callback: ((Boolean?) -> Unit)? = null) {
        putObjectAsync(key, spaceName, value, extInfo, callback)
    }

    @JvmOverloads
    fun putString(key: String, spaceName: HelloCacheDataSpace, value: String?, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        return putValue(key, spaceName, value, extInfo)
    }

    fun putString(key: String, spaceName: HelloCacheDataSpace, value: String?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: ((Boolean?) -> Unit)? = null) {
        putObjectAsync(key, spaceName, value, extInfo, callback)
    }

    // Objects are stored as their JSON form
    @JvmOverloads
    fun putObject(key: String, spaceName: HelloCacheDataSpace, value: Any?, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        // toJson of a null value yields the text "null", which parses back to null and so comes
        // out as defaultValue from the Type-based getObject.
        return putValue(key, spaceName, gson.toJson(value), extInfo)
    }

    fun putObject(key: String, spaceName: HelloCacheDataSpace, value: Any?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: ((Boolean?) -> Unit)? = null) {
        putObjectAsync(key, spaceName, gson.toJson(value), extInfo, callback)
    }

    @JvmOverloads
    fun getBoolean(key: String, spaceName: HelloCacheDataSpace, defaultValue: Boolean, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        // Any stored value that is not a Boolean, a missing entry included, yields defaultValue.
        return getObject(key, spaceName, extInfo) as? Boolean ?: defaultValue
    }

    @JvmOverloads
    fun getBoolean(key: String, spaceName: HelloCacheDataSpace, defaultValue: Boolean, extInfo: (() -> HelloCacheExtInfo)? = null, callback: (Boolean?) -> Unit) {
        // The callback receives defaultValue rather than null when the stored value is absent or
        // not a Boolean.
        getObject(key, spaceName, extInfo) { callback?.invoke(it as? Boolean ?: defaultValue) }
    }

    @JvmOverloads
    fun getInt(key: String, spaceName: HelloCacheDataSpace, defaultValue: Int, extInfo: (() -> HelloCacheExtInfo)? = null): Int {
        // Any Number is converted with toInt, so a stored 3.9 Double gives 3 and a Long of
        // 4294967297 gives 1; a non-number, a missing entry included, falls back to defaultValue.
        return when (val value = getObject(key, spaceName, extInfo)) {
            is Number -> value.toInt()
            else -> value as? Int ?: defaultValue
        }
    }

    @JvmOverloads
    fun getInt(key: String, spaceName: HelloCacheDataSpace, defaultValue: Int?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: (Int?) -> Unit) {
        getObject(key, spaceName, extInfo) { value ->
            callback.invoke(when (value) {
                is Number -> value.toInt()
                else -> value as? Int ?: defaultValue
            })
        }
    }

    fun getFloat(key: String, spaceName: HelloCacheDataSpace, defaultValue: Float, extInfo: (() -> HelloCacheExtInfo)?): Float {
        // Only Double and Float are read back: a stored 2.5 Double becomes 2.5f, while an Int or
        // Long stored under the key yields defaultValue rather than a conversion.
        return when (val value = getObject(key, spaceName, extInfo)) {
            is Double -> value.toFloat()
            else -> value as? Float ?: defaultValue
        }
    }

    @JvmOverloads
    fun getFloat(key: String, spaceName: HelloCacheDataSpace, defaultValue: Float?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: (Float?) -> Unit) {
        getObject(key, spaceName, extInfo) { value ->
            callback?.invoke(when (value) {
                is Double -> value.toFloat()
                else -> value as? Float ?: defaultValue
            })
        }
    }

    @JvmOverloads
    fun getDouble(key: String, spaceName: HelloCacheDataSpace, defaultValue: Double, extInfo: (() -> HelloCacheExtInfo)? = null): Double {
        // A stored Float is widened, so 0.1f reads back as about 0.10000000149; an Int or Long
        // stored under the key yields defaultValue.
        return when (val value = getObject(key, spaceName, extInfo)) {
            is Float -> value.toDouble()
            else -> value as? Double ?: defaultValue
        }
    }

    @JvmOverloads
    fun getDouble(key: String, spaceName: HelloCacheDataSpace, defaultValue: Double?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: (Double?) -> Unit) {
        getObject(key, spaceName, extInfo) { value ->
            callback.invoke(when (value) {
                is Float -> value.toDouble()
                else -> value as? Double ?: defaultValue
            })
        }
    }

    @JvmOverloads
    fun getString(key: String, spaceName: HelloCacheDataSpace, defaultValue: String?, extInfo: (() -> HelloCacheExtInfo)? = null): String? {
        return getObject(key, spaceName, extInfo) as? String ?: defaultValue
    }

    @JvmOverloads
    fun getString(key: String, spaceName: HelloCacheDataSpace, defaultValue: String?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: (String?) -> Unit) {
        getObject(key, spaceName, extInfo) { callback.invoke(it as? String ?: defaultValue) }
    }

    @JvmOverloads
    fun <T> getObject(key: String, spaceName: HelloCacheDataSpace, typeOfT: Type, defaultValue: T? = null, extInfo: (() -> HelloCacheExtInfo)? = null): T? {
        // The stored value must be a JSON string; anything else casts to null, which Gson parses
        // to null, so defaultValue is returned, while a malformed string makes fromJson throw to
        // the caller.
        return gson.fromJson<T>(getObject(key, spaceName, extInfo) as? String, typeOfT) ?: defaultValue
    }

    @JvmOverloads
    fun <T> getObject(key: String, spaceName: HelloCacheDataSpace, defaultValue: T? = null, extInfo: (() -> HelloCacheExtInfo)? = null, typeOfT: Type, callback: (T?) -> Unit) {
        // Same decoding as the blocking form, run inside the callback that CacheManager's async
        // read invokes.
        getObject(key, spaceName, extInfo) { callback?.invoke(gson.fromJson<T>(it as? String, typeOfT) ?: defaultValue) }
    }

    @JvmOverloads
    fun remove(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        checkInitialized()

        return CacheManager.removeValue(key, spaceName, extInfo)
    }

    @JvmOverloads
    fun remove(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo)? = null, callback: (Boolean?) -> Unit) {
        checkInitialized()

        CacheManager.removeValueAsync(key, spaceName, extInfo, callback)
    }

    @JvmOverloads
    fun contains(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        checkInitialized()

        return CacheManager.containsValue(key, spaceName, extInfo)
    }

    fun contains(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo)? = null, callback: ((Boolean?) -> Unit)? = null) {
        checkInitialized()

        CacheManager.containsValueAsync(key, spaceName, extInfo, callback)
    }

    fun clearSpace(spaceName: HelloCacheDataSpace, strategy: String) {
        checkInitialized()

        // An empty strategy makes this a silent no-op, though the initialization check still runs
        // first; the async variant below forwards any strategy, null included, unchanged.
        if (strategy.isEmpty()) {
            return
        }

        CacheManager.clearSpace(spaceName, strategy)
    }

    @JvmOverloads
    fun clearSpaceAsync(spaceName: HelloCacheDataSpace, cleanStrategy: String?, callback: ((Boolean?) -> Unit)? = null) {
        checkInitialized()

        CacheManager.clearSpaceAsync(spaceName, cleanStrategy, callback)
    }

    /**
     * Every public cache operation except init funnels through here, so calling any of them before
     * init throws a plain Exception with this message.
     */
    private fun checkInitialized() {
        if (!initialized) {
            throw Exception("HelloCache must call init method first")
        }
    }

    /**
     * Shared write path for the blocking put methods; the value may be a primitive wrapper, a
     * String, a JSON string from putObject, or null, and the returned Boolean is whatever
     * CacheManager reports.
     */
    fun putValue(key: String, spaceName: HelloCacheDataSpace, value: Any?, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        checkInitialized()

        return CacheManager.putValue(key, spaceName, value, extInfo)
    }

    /**
     * Callback counterpart of putValue used by every async put; a null callback is passed on as it
     * is.
     */
    fun putObjectAsync(key: String, spaceName: HelloCacheDataSpace, value: Any?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: ((Boolean?) -> Unit)? = null) {
        checkInitialized()

        CacheManager.putValueAsync(key, spaceName, value, extInfo, callback)
    }

    /**
     * Raw read that every blocking typed getter builds on; its untyped result is cast or converted
     * by the caller, and defaults are applied there, not here.
     */
    fun getObject(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo)? = null): Any? {
        checkInitialized()

        return CacheManager.getValue(key, spaceName, extInfo)
    }

    /**
     * Async raw read; the typed callback getters wrap their cast or conversion in the lambda
     * passed here, so defaults are applied inside that lambda.
     */
    fun getObject(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo)? = null, callback: ((Any?) -> Unit)? = null) {
        checkInitialized()

        CacheManager.getValueAsync(key, spaceName, extInfo, callback)
    }
}
