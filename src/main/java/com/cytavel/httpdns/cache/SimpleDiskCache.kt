/*
 * Keeps every entry in one in-memory HashMap, loaded lazily from the JSON file on first access,
 * and rewrites the whole file from that map after each save or remove. Entries already expired at
 * load time are dropped from the map and stay in the file until the next write. loadAll hands out
 * the live map, while saveEntry, removeEntry and clear are synchronized on the instance.
 */
package com.cytavel.httpdns.cache

import android.text.TextUtils
import com.cytavel.httpdns.storage.FileUtil
import org.json.JSONObject
import java.io.File

/**
 * Disk cache stored as one JSON object keyed by host in the file at CacheConfig.cacheDirPath.
 */
class SimpleDiskCache : DiskCacheHelper {
    /**
     * A null path becomes empty, which makes the first map access throw, not construction.
     */
    private val filePath = CacheConfig.cacheDirPath ?: ""
    private val cacheEntries: HashMap<String, CacheEntity> by lazy {
        val result = HashMap<String, CacheEntity>()
        if (!TextUtils.isEmpty(filePath)) {
            // No file yet (first use, or after clear) is an empty cache.
            if (File(filePath).exists()) parseJson(FileUtil.readFile(filePath), result)
        } else {
            throw NullPointerException("CACHE_FILE_PATH must not be empty if you  use  SimpleDiskHelper")
        }
        return@lazy result
    }

    override fun loadAll(): HashMap<String, CacheEntity> {
        return getCacheList()
    }

    @Synchronized
    override fun saveEntry(entity: CacheEntity) {
        // Replaces any entry for the same host, then writes the full map, so each call costs a
        // whole-file rewrite.
        getCacheList()[entity.host] = entity
        val jsonString = createJsonString()
        FileUtil.writeFile(filePath, jsonString)
    }

    private fun parseJson(json: String, result: HashMap<String, CacheEntity>) {
        try {
            val jsonObject = JSONObject(json)
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val entityObject = jsonObject.optJSONObject(key)
                val entity = CacheEntity(entityObject.optString("host"))
                entity.fromJson(entityObject)
                // The map is keyed by the JSON key, not by the host field read back into the
                // entity.
                if (!entity.isExpired) {
                    result[key] = entity
                }
            }
        } catch (e: Exception) {
            // Any malformed content deletes the file. Entries parsed before the failure stay in
            // the map.
            FileUtil.deleteFile(filePath)
        }

    }

    private fun createJsonString(): String {
        val jsonObject = JSONObject()
        for ((key, value) in getCacheList()) {
            jsonObject.put(key, value.toJson())
        }
        return jsonObject.toString()
    }

    /**
     * Empties the in-memory map and deletes the file, so the next put writes only its own entry.
     */
    @Synchronized
    override fun clear() {
        getCacheList().clear()
        FileUtil.deleteFile(filePath)
    }

    @Synchronized
    override fun removeEntry(entity: CacheEntity) {
        if (getCacheList()[entity.host] != null) {
            getCacheList().remove(entity.host)
            val jsonString = createJsonString()
            FileUtil.writeFile(filePath, jsonString)
        }
    }

    private fun getCacheList(): HashMap<String, CacheEntity> {
        return cacheEntries
    }
}
