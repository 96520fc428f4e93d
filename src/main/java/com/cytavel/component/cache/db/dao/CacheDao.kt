package com.cytavel.component.cache.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytavel.component.cache.db.entity.CacheEntity

@Dao
interface CacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: CacheEntity)

    @Query("SELECT * FROM cache WHERE cacheKey = :cacheKey")
    fun get(cacheKey: String): CacheEntity?

    @Query("SELECT * FROM cache")
    fun getAll(): List<CacheEntity>

    @Query("DELETE FROM cache WHERE cacheKey = :cacheKey")
    fun delete(cacheKey: String): Int

    @Query("DELETE FROM cache WHERE substr(cacheKey, 1, length(:prefix)) = :prefix")
    fun deletePrefix(prefix: String): Int

    @Query("DELETE FROM cache")
    fun deleteAll()
}
