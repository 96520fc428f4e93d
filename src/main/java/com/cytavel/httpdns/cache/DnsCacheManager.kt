/*
 * A lazily created process-wide singleton that owns the host cache. Building the CacheHashMap, and
 * so reading from disk, is deferred until hostCache is first used. The companion helpers catch and
 * print any exception, so eviction and clearing never throw to callers.
 */
package com.cytavel.httpdns.cache

import android.net.Uri
import android.text.TextUtils

class DnsCacheManager {
    private val hostCacheLazy : Lazy<CacheHashMap> = lazy {
        CacheHashMap()
    }

    val hostCache by hostCacheLazy

    companion object {

        @Volatile
        private var instance: DnsCacheManager? = null

        /**
         * Double-checked locking on a volatile field ensures only one instance is created across
         * threads.
         */
        fun getInstance(): DnsCacheManager {
            if (instance == null) {
                synchronized(DnsCacheManager::class) {
                    if (instance == null)
                        instance = DnsCacheManager()
                }
            }
            return instance!!
        }

        fun clearAll() {
            try {
                getInstance().hostCache.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun evictHostByName(host: String?) {
            host?.let {
                try {
                    getInstance().evictHost(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun evictUrl(url: String?) {
            url?.let {
                try {
                    // If the string has no host, such as a relative path, the parsed host is null
                    // and nothing is evicted.
                    val targetHost = Uri.parse(it).host
                    targetHost?.let {host->
                        getInstance().evictHost(host)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }



    /**
     * Two expiry checks apply here. If isExpiredMy is true, the entry is removed from the map, yet
     * it is still returned unless isExpired is also true. When both are false, the entry is
     * returned and kept.
     */
    fun getValidEntry(host: String): CacheEntity? {
        hostCache[host]?.let {
            if (it.isExpiredMy) hostCache.remove(host)
            if (!it.isExpired) return it
        }
        return null
    }

    fun putIp(host: String, ipAddress: String) {
        if (TextUtils.isEmpty(ipAddress)) {
            return
        }
        // An existing entity is reused and only its IP is replaced. Storing it again goes through
        // CacheHashMap.put, which writes it to disk.
        val entity = hostCache[host] ?: CacheEntity.createCacheEntity(host)
        entity.setIpAddress(ipAddress)
        hostCache[host] = entity
    }

    fun evictHost(host: String) {
        hostCache[host]?.let {
            hostCache.remove(host)
        }
    }
}
