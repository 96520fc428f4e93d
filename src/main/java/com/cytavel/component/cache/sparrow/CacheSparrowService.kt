/*
 * Routes cache requests arriving through the gateway to HelloCache and sends each outcome back
 * through the request's callback. Most methods convert the request params into a CacheItem, build
 * a HelloCacheExtInfo from it and map its integer spaceName onto a HelloCacheDataSpace constant
 * before calling HelloCache. The four set methods all go through putCache, while each getter,
 * containsValue, removeValue and clearAll calls HelloCache itself. If anything throws during that
 * setup, the method replies once with a fallback value and logs the error. The only state shared
 * between calls is the single Gson instance.
 */
package com.cytavel.component.cache.sparrow

import com.google.gson.Gson
import com.cytavel.cacheresult.HelloCacheResult
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.HelloCacheResultCode
import com.cytavel.component.cache.executor.CacheLog
import com.cytavel.component.cache.sparrow.model.CacheItem
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("cache")
class CacheSparrowService : BaseSparrowService() {

    private val serviceName = "HelloCacheSparrowService"

    private var gson: Gson = Gson()

    /**
     * Serializes the params to JSON and parses the result back, so the loosely typed params map is
     * converted into the typed fields of CacheItem in one step.
     */
    private fun parseCacheItem(entity: ServiceEntity): CacheItem {
        return gson.fromJson(gson.toJson(entity.params), CacheItem::class.java)
    }

    /**
     * A null item yields an ext info left at its defaults. The integer cacheOptions is used as an
     * index into HelloCacheOptions.values(), so 0 selects the first declared constant; an index
     * out of range throws, and every caller catches that.
     */
    private fun buildExtInfo(item: CacheItem?): HelloCacheExtInfo {
        val cacheExtInfo = HelloCacheExtInfo()
        item?.let {
            cacheExtInfo.subKey = it.subKey
            cacheExtInfo.version = it.version
            cacheExtInfo.strategies = it.strategies
            cacheExtInfo.cacheOptions = HelloCacheOptions.values()[it.cacheOptions]
        }
        return cacheExtInfo
    }

    // Shared handler for all set* methods; replies with a result map
    private fun putCache(entity: ServiceEntity) {
        try {
            val item = parseCacheItem(entity)
            val cacheExtInfo = buildExtInfo(item)
            // The ext info is built once before the call and handed over through a lambda. On
            // completion the result is wrapped as the data of a HelloCacheResult and sent as a
            // map.
            HelloCache.putObjectAsync(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                item.value,
                { cacheExtInfo },
                {
                    entity.callback.onCallback(
                        HelloCacheResult(
                            data = it
                        ).toMap()
                    )
                })
        } catch (e: Exception) {
            // The failure reply has the same map shape as the success reply. Its code is the
            // ordinal of the undefined-error constant, its msg is the exception message or an
            // empty string, and its data is false.
            entity.callback.onCallback(
                HelloCacheResult(
                    code = HelloCacheResultCode.HelloCacheResultCodeUndefinedError.ordinal,
                    msg = e.message ?: "",
                    data = false
                ).toMap()
            )
            CacheLog.log("flutter call error")
        }
    }

    /**
     * The four set methods are identical and do not check the value's type; the value is whatever
     * parsing produced for CacheItem.
     */
    @SparrowMethod("setBool")
    fun setBool(serviceEntity: ServiceEntity) {
        putCache(serviceEntity)
    }

    @SparrowMethod("setInt")
    fun setInt(serviceEntity: ServiceEntity) {
        putCache(serviceEntity)
    }

    @SparrowMethod("setDouble")
    fun setDouble(serviceEntity: ServiceEntity) {
        putCache(serviceEntity)
    }

    @SparrowMethod("setString")
    fun setString(serviceEntity: ServiceEntity) {
        putCache(serviceEntity)
    }

    @SparrowMethod("getBool")
    fun getBool(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val cacheExtInfo = buildExtInfo(item)
            // False is both the default passed to the cache and the reply sent on an exception, so
            // the caller cannot tell a stored false from a failure.
            HelloCache.getBoolean(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                false,
                { cacheExtInfo },
                { serviceEntity.callback.onCallback(it) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLog.log("flutter call error")
        }
    }

    @SparrowMethod("getInt")
    fun getInt(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val cacheExtInfo = buildExtInfo(item)
            // The result is sent as a string, so a stored 42 arrives as "42", while a missing
            // value stays null.
            HelloCache.getInt(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                null,
                { cacheExtInfo },
                { serviceEntity.callback.onCallback(it?.toString()) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            CacheLog.log("flutter call error")
        }
    }

    @SparrowMethod("getDouble")
    fun getDouble(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val cacheExtInfo = buildExtInfo(item)
            // The result is stringified the same way as in getInt, so 3.5 arrives as "3.5".
            HelloCache.getDouble(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                null,
                { cacheExtInfo },
                { serviceEntity.callback.onCallback(it?.toString()) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            CacheLog.log("flutter call error")
        }
    }

    @SparrowMethod("getString")
    fun getString(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val cacheExtInfo = buildExtInfo(item)
            // The string is forwarded unchanged, and null is also the reply on an exception.
            HelloCache.getString(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                null,
                { cacheExtInfo },
                { serviceEntity.callback.onCallback(it) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            CacheLog.log("flutter call error")
        }
    }

    @SparrowMethod("containsValue")
    fun containsValue(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val cacheExtInfo = buildExtInfo(item)
            // Replies with the cache's boolean result, or false if setup throws.
            HelloCache.contains(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                { cacheExtInfo },
                { serviceEntity.callback.onCallback(it) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLog.log("flutter call error")
        }
    }

    @SparrowMethod("removeValue")
    fun removeValue(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val cacheExtInfo = buildExtInfo(item)
            // Replies with the cache's boolean result, or false if setup throws.
            HelloCache.remove(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                { cacheExtInfo },
                { serviceEntity.callback.onCallback(it) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLog.log("flutter call error")
        }
    }

    @SparrowMethod("clearAll")
    fun clearAll(serviceEntity: ServiceEntity) {
        try {
            // Reads the params directly without CacheItem. A missing params map or key becomes the
            // string "null", so toInt throws and the catch replies false.
            val parseInt = serviceEntity.params?.get("spaceName").toString().toInt()
            // A missing strategies entry reaches clearSpaceAsync as the literal string "null", not
            // as a null value.
            val s = serviceEntity.params?.get("strategies").toString()
            // An out-of-range space index throws here and takes the same false reply.
            HelloCache.clearSpaceAsync(HelloCacheDataSpace.values()[parseInt], s) { serviceEntity.callback.onCallback(it) }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLog.log("flutter call error")
        }
    }
}
