/*
 * Holds optional cache settings: a version plus disk and memory cache implementations. These are
 * assembled through the nested Builder, whose chained with* calls each return the same Builder.
 * Any setting that is not given stays null.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.DiskCacheApi
import com.cytavel.component.cache.contract.MemoryCacheApi

class HelloCacheConfig private constructor(
    var version: Int?,
    var diskCache: DiskCacheApi?,
    var memoryCache: MemoryCacheApi?
) {
    class Builder() {

        /**
         * The setters are private, so these values change only through the with* methods.
         */
        var version: Int? = null; private set
        var diskCache: DiskCacheApi? = null; private set
        var memoryCache: MemoryCacheApi? = null; private set

        fun withVersion(version: Int): Builder {
            this.version = version
            return this
        }

        fun withDiskCache(diskCache: DiskCacheApi): Builder {
            this.diskCache = diskCache
            return this
        }

        fun withMemoryCache(memoryCache: MemoryCacheApi): Builder {
            this.memoryCache = memoryCache
            return this
        }

        /**
         * Copies the current values, so later with* calls on this Builder don't alter a config
         * that is already built.
         */
        fun build() = HelloCacheConfig(this)
    }

    private constructor(builder: Builder) : this(builder.version, builder.diskCache, builder.memoryCache)
}
