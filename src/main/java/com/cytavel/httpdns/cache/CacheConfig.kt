/*
 * Holds process-wide mutable settings for the DNS cache: its file location, global expiry, use of
 * stale IPs, per-host TTL overrides and the disk store.
 */
package com.cytavel.httpdns.cache

import android.content.Context
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

object CacheConfig {
    private const val CACHE_DIR_NAME = "acme_cache" // 缓存目录名称
    private const val CACHE_FILE_NAME = "http_dns_cache.txt" // 缓存文件名称

    var cacheDirPath: String? = null // 缓存目录
    /**
     * CytaVelDns also reads this flag to choose between the primary and secondary accounts.
     */
    var isCacheReadEnabled = true
    var isEnabled = false
    var expireMillis = TimeUnit.HOURS.toMillis(1) // 全局过期时间，默认缓存1小时
    var isUseExpired = false // 过期后是否继续使用旧IP
    var maxUseExpiredTime = TimeUnit.HOURS.toMillis(24) // 过期IP最长继续使用时间
    private val hostTtls = HashMap<String, Long>()
    /**
     * CacheHashMap reads this once when it is built. If it is null, a SimpleDiskCache is used.
     */
    var diskHelper: DiskCacheHelper? = null // 磁盘缓存器

    fun getCacheFilePath(context: Context): String {
        return File(
            File(context.cacheDir, CACHE_DIR_NAME),
            CACHE_FILE_NAME
        ).toString()
    }

    fun putHostTtl(host: String, ttl: Long) {
        hostTtls[host] = ttl
    }

    /**
     * A host with no override gets expireMillis, which is 3,600,000 ms by default.
     */
    fun getHostTtl(host: String): Long {
        return hostTtls[host] ?: expireMillis
    }
}
