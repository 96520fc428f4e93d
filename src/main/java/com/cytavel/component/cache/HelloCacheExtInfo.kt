/*
 * Carries per-entry cache extras, and @JvmOverloads lets Java callers omit trailing arguments and
 * take the defaults.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheOptions

data class HelloCacheExtInfo @JvmOverloads constructor(
    var subKey: String = "",
    var version: Int = -1,
    var strategies: MutableList<String> = mutableListOf(),
    var cacheOptions: HelloCacheOptions = HelloCacheOptions.HelloCacheAll
)
