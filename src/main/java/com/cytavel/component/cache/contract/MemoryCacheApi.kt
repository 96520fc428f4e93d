package com.cytavel.component.cache.contract

import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.HelloCacheExtInfo

/**
 * Declares the in-memory cache contract, with the same key and data-space get, put, remove and
 * contains calls as the disk contract. It adds isCached and isReady checks and has no entity
 * listing, context or prefix clearing.
 */
interface MemoryCacheApi {

	val config: HelloCacheConfig

	fun setConfig(config: HelloCacheConfig)

	fun isCached(name: String): Boolean

	fun isReady(): Boolean

	/**
	 * The extInfo supplier is a lambda, so its work is deferred to the implementation.
	 */
	fun get(key: String, dataSpace: HelloCacheDataSpace,
							 extInfo: (() -> HelloCacheExtInfo?)? = null): @JvmSuppressWildcards Any?

	fun put(key: String, dataSpace: HelloCacheDataSpace, value: @JvmSuppressWildcards Any?,
							 extInfo: (() -> HelloCacheExtInfo?)? = null): Boolean

	fun remove(key: String, dataSpace: HelloCacheDataSpace,
									extInfo: (() -> HelloCacheExtInfo?)? = null): Boolean

	fun contains(key: String, dataSpace: HelloCacheDataSpace,
										extInfo: (() -> HelloCacheExtInfo?)? = null): Boolean

	fun clear(markUnit: String?)
}
