package com.cytavel.component.cache.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One cached value on disk. [cacheKey] joins the space, key and sub key; [strategies] are the
 * clean-up marks the value was put with (HelloCacheExtInfo.strategies).
 */
@Entity(tableName = "cache")
data class CacheEntity(
    @PrimaryKey
    var cacheKey: String,
    var spaceName: String,
    var content: ContentModel,
    var strategies: List<String>?,
    var version: Int,
    var updateTime: Long
)
