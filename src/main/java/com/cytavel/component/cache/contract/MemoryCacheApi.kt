package com.cytavel.component.cache.contract

import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.HelloCacheExtInfo

/**
 * Uses the same key, data space and extInfo parameters as the disk cache.
 */
internal interface MemoryCacheApi {

	val config: HelloCacheConfig

	fun setConfig(config: HelloCacheConfig)

	fun isCached(name: String): Boolean

	fun isReady(): Boolean

	/**
	 * Values are typed Any?, which Java callers see as plain Object with no wildcard.
	 */
	fun getValue(key: String, dataSpace: HelloCacheDataSpace,
							 extInfo: (() -> HelloCacheExtInfo)? = null): @JvmSuppressWildcards Any?

	fun setValue(key: String, dataSpace: HelloCacheDataSpace, value: @JvmSuppressWildcards Any?,
							 extInfo: (() -> HelloCacheExtInfo)? = null): Boolean

	fun removeValue(key: String, dataSpace: HelloCacheDataSpace,
									extInfo: (() -> HelloCacheExtInfo)? = null): Boolean

	fun containsValue(key: String, dataSpace: HelloCacheDataSpace,
										extInfo: (() -> HelloCacheExtInfo)? = null): Boolean

}
