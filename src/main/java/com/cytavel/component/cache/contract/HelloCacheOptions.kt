package com.cytavel.component.cache.contract

/**
 * Which layer a value is kept in: memory only, disk only, or both. [value] is its name in tracking
 * events.
 */
enum class HelloCacheOptions(val value: String) {
    HelloCacheMemory("memory"),
    HelloCacheDisk("disk"),
    HelloCacheAll("all")
}
