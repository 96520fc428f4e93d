/*
 * Declares the disk-backed cache contract, which adds database entry listing, a context and prefix
 * clearing to the key and data-space operations. Each operation takes an optional lazy extra-info
 * supplier that defaults to null.
 */
package com.cytavel.component.cache.contract

import android.content.Context
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.db.entity.CacheEntity

interface DiskCacheApi {

	val config: HelloCacheConfig

	val all: List<@JvmSuppressWildcards CacheEntity>

	var context: Context

	fun setConfig(config: HelloCacheConfig)

	/**
	 * Results are typed Any?, so callers must cast what they read back.
	 */
	fun get(key: String, dataSpace: HelloCacheDataSpace,
							 extInfo: (() -> HelloCacheExtInfo?)? = null): @JvmSuppressWildcards Any?

	fun put(key: String, dataSpace: HelloCacheDataSpace,
							 value: @JvmSuppressWildcards Any?,
							 extInfo: (() -> HelloCacheExtInfo?)? = null): Boolean

	fun remove(key: String, dataSpace: HelloCacheDataSpace,
									extInfo: (() -> HelloCacheExtInfo?)? = null): Boolean

	fun contains(key: String, dataSpace: HelloCacheDataSpace,
										extInfo: (() -> HelloCacheExtInfo?)? = null): Boolean

	fun clearPrefix(prefix: String)

	fun clear(markUnit: String?)
}
