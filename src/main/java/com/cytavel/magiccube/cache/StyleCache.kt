/*
 * Keeps style strings, keyed by the value Md5Utils.md5 returns for their url, in a 30-entry
 * in-memory LruCache backed by a DiskLruCache under the app cache directory. openDiskCache must
 * run first for the disk tier to work. Until then, and after clearAll, every disk call is skipped
 * through the null diskCache. loadStyle checks memory, then disk, and copies disk hits into
 * memory. saveStyle writes both tiers, and saveToDisk merges the disk writes per key and runs them
 * on Dispatchers.IO.
 */
package com.cytavel.magiccube.cache

import android.content.Context
import android.util.LruCache
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.utils.Md5Utils
import com.jakewharton.disklrucache.DiskLruCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

internal class StyleCache(val context: Context) {

    var diskCache: DiskLruCache? = null

    val maxEntries = 30
    val maxSize = 20 * 1024 * 1024L // 20MB
    val cacheName = "cytavel_dsl_cache"

    fun openDiskCache(cacheName: String?) {
        try {
            // No cache directory leaves diskCache null, so the disk tier stays off.
            val directory = context.cacheDir ?: return
            val cacheDirectory = java.io.File(
                directory,
                if (cacheName == null || cacheName.isBlank()) this.cacheName else cacheName
            )
            context.packageManager.getPackageInfo(context.packageName, 0)
            // Each entry holds one value, stored and read at index 0, and the whole directory is
            // capped at maxSize (20 MB); any failure here is only logged.
            diskCache = DiskLruCache.open(
                cacheDirectory,
                627,
                1,
                maxSize
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    private fun resetCaches() {
        // Dropping the reference turns later disk calls into no-ops until openDiskCache is called
        // again.
        diskCache = null
        synchronized(memoryCache) {
            memoryCache.evictAll()
        }
    }

    fun release() {
    }

    /**
     * Without a sizeOf override LruCache counts each entry as 1, so this holds at most 30 styles
     * whatever their length; each access locks on this object.
     */
    val memoryCache: LruCache<String, String> = LruCache(maxEntries)

    private val pendingSaves = arrayListOf<String>()
    private val pendingValues = hashMapOf<String, String>()
    private fun saveToDisk(key: String, value: String) {
        // A save for a key already being written only queues its value for that write to pick up
        // next, so repeated saves of one style start at most one disk write at a time.
        synchronized(pendingSaves) {
            pendingValues[key] = value
            if (pendingSaves.contains(key)) {
                return
            }
            pendingSaves.add(key)
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Each pass writes the latest queued value. The key leaves pendingSaves in the
                // same lock that finds the queue empty, so a concurrent save is either picked up
                // here or starts a new write. Example: if B and C both arrive while A is being
                // written, the loop writes A and then C, because C replaced B in pendingValues.
                while (true) {
                    val next = synchronized(pendingSaves) {
                        val queued = pendingValues.remove(key)
                        if (queued == null) pendingSaves.remove(key)
                        queued
                    } ?: break
                    diskCache?.edit(key)?.let { editor ->
                        editor.set(0, next)
                        editor.commit()
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                // The loop removes the key when its queue is empty; a failed write leaves it, so it
                // is removed here to let a later save retry.
                synchronized(pendingSaves) {
                    pendingSaves.remove(key)
                }
            }
        }
    }

    fun evict(key: String?) {
        if (key == null || key.isBlank()) {
            return
        }
        // Uses the same key derivation as saveStyle, so eviction reaches entries stored for this
        // url.
        val safeKey = toSafeKey(key)
        try {
            diskCache?.remove(safeKey)
            synchronized(memoryCache) {
                memoryCache.remove(safeKey)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun clearAll() {
        try {
            // delete closes the DiskLruCache and removes its files, so the reference is dropped
            // afterwards; resetCaches also empties memory.
            diskCache?.delete()
            resetCaches()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun toSafeKey(key: String?): String? {
        return Md5Utils.md5(key)
    }

    fun saveStyle(style: StyleModel, url: String) {
        val safeKey = toSafeKey(url) ?: return
        if (style.styleString.isNullOrBlank()) {
            return
        }
        if (style.styleString.isNullOrBlank()) {
            return
        }
        putToMemory(safeKey, style.styleString)
        saveToDisk(safeKey, style.styleString!!)
    }

    /**
     * Returns the memory copy when it is non-blank, else the disk value, which may be null or
     * blank. Non-blank disk hits are promoted into memory so the next load skips disk.
     */
    fun loadStyle(url: String): String? {
        val safeKey = toSafeKey(url)
        if (safeKey.isNullOrBlank()) {
            return null
        }
        val memory = getFromMemory(safeKey)
        if (!memory.isNullOrBlank()) {
            return memory
        }

        val disk = getFromDisk(safeKey)
        if (!disk.isNullOrBlank()) {
            putToMemory(safeKey, disk)
        }
        return disk
    }

    fun getFromMemory(safeKey: String): String? {
        return try {
            synchronized(memoryCache) {
                memoryCache[safeKey]
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    /**
     * Fills only the memory tier, so the style is gone once evicted or when the process ends.
     */
    fun putStyle(url: String, styleString: String?) {
        val safeKey = toSafeKey(url)
        if (safeKey == null) {
            return
        }
        if (styleString == null) {
            return
        }
        putToMemory(safeKey, styleString)
    }

    private fun putToMemory(key: String, value: String?) {
        // Blank values are dropped here, which also covers blank input from putStyle.
        if (value.isNullOrBlank()) {
            return
        }
        try {
            synchronized(memoryCache) {
                memoryCache.put(key, value)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun getFromDisk(safeKey: String): String? {
        return try {
            // get yields null for a missing key; the single value lives at index 0.
            diskCache?.get(safeKey)?.getString(0)
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

}
