package com.cytavel.component.cache

import android.content.Context
import com.cytavel.component.cache.contract.DiskCacheApi
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.db.CacheDatabase
import com.cytavel.component.cache.db.entity.CacheEntity
import com.cytavel.component.cache.db.entity.ContentModel

/**
 * The disk layer: one row a value in the Room database CacheRoom.db, keyed like the memory layer.
 * Values keep their simple type (text, number, boolean) across restarts.
 */
class DefaultDiskCache(override var context: Context, private var cacheConfig: HelloCacheConfig) : DiskCacheApi {

    private val dao by lazy { CacheDatabase.getDatabase(context).cacheDao() }

    override val config: HelloCacheConfig
        get() = cacheConfig

    override val all: List<CacheEntity>
        get() = dao.getAll()

    override fun setConfig(config: HelloCacheConfig) {
        cacheConfig = config
    }

    override fun get(key: String, dataSpace: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo?)?): Any? {
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        val entity = dao.get(DefaultMemoryCache.cacheKey(key, dataSpace, ext)) ?: return null
        if (ext.version != -1 && entity.version != ext.version) {
            return null
        }
        return entity.content.toValue()
    }

    override fun put(key: String, dataSpace: HelloCacheDataSpace, value: Any?, extInfo: (() -> HelloCacheExtInfo?)?): Boolean {
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        return try {
            dao.insert(
                CacheEntity(
                    DefaultMemoryCache.cacheKey(key, dataSpace, ext),
                    dataSpace.value,
                    ContentModel.of(value),
                    ArrayList(ext.strategies),
                    ext.version,
                    System.currentTimeMillis()
                )
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun remove(key: String, dataSpace: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo?)?): Boolean {
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        dao.delete(DefaultMemoryCache.cacheKey(key, dataSpace, ext))
        return true
    }

    override fun contains(key: String, dataSpace: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo?)?): Boolean {
        val ext = extInfo?.invoke() ?: HelloCacheExtInfo()
        val entity = dao.get(DefaultMemoryCache.cacheKey(key, dataSpace, ext)) ?: return false
        return ext.version == -1 || entity.version == ext.version
    }

    override fun clearPrefix(prefix: String) {
        dao.deletePrefix(prefix)
    }

    /**
     * Removes the rows put with the mark [markUnit]; null removes every row.
     */
    override fun clear(markUnit: String?) {
        if (markUnit == null) {
            dao.deleteAll()
            return
        }
        dao.getAll().filter { it.strategies?.contains(markUnit) == true }.forEach { dao.delete(it.cacheKey) }
    }
}
