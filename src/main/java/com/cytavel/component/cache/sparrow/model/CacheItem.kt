package com.cytavel.component.cache.sparrow.model

/**
 * One cache call's params from the cross-end side: spaceName and cacheOptions are ordinals of
 * HelloCacheDataSpace and HelloCacheOptions.
 */
data class CacheItem(
    var key: String = "",
    var spaceName: Int = 0,
    var value: Any? = null,
    var subKey: String = "",
    var version: Int = -1,
    var strategies: MutableList<String> = mutableListOf(),
    var cacheOptions: Int = 2
)
