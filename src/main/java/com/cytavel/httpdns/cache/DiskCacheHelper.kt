/*
 * Storage contract behind CacheHashMap: bulk load, per-entry save, full clear, and single-entry
 * removal.
 */
package com.cytavel.httpdns.cache

import org.json.JSONException
import java.io.IOException
import java.util.HashMap

interface DiskCacheHelper {

    // 读取全部缓存
    fun loadAll(): HashMap<String, CacheEntity>

    // 写入缓存条目
    fun saveEntry(entry: CacheEntity)

    // 清空缓存
    fun clear()

    // 删除缓存条目
    @Throws(IOException::class, JSONException::class)
    fun removeEntry(entry: CacheEntity)
}
