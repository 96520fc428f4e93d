/*
 * A concurrent host-to-entry map that preloads entries from a disk store when built and writes
 * later puts back to that store. The registryFromDisk flag stays true during the preload so loaded
 * entries are not written back.
 */
package com.cytavel.httpdns.cache

import java.util.concurrent.ConcurrentHashMap

class CacheHashMap : ConcurrentHashMap<String, CacheEntity> {

    private var diskHelper: DiskCacheHelper
    private var registryFromDisk: Boolean

    constructor() : super() {
        diskHelper = CacheConfig.diskHelper ?: SimpleDiskCache()
        registryFromDisk = true
        dispatchDisk()
    }

    private fun dispatchDisk() {
        try {
            for ((key, value) in diskHelper.loadAll()) {
                put(key, value)
            }
            // If loadAll throws, this line is skipped and the flag stays true, so later puts
            // update memory only.
            registryFromDisk = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun put(key: String, value: CacheEntity): CacheEntity? {
        val prev = super.put(key, value)
        if (!registryFromDisk) {
            val entry = get(key)
            // Persists the value that was just stored. Removals are not mirrored to disk here, but
            // clear is.
            entry?.let { diskHelper.saveEntry(value) }
        }
        return prev
    }

    override fun clear() {
        super.clear()
        diskHelper.clear()
    }
}
