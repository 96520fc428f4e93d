package com.cytavel.networking.http.core

/**
 * A request body that still knows its plain JSON and action, read by the cache key builder.
 */
interface RequestBodyProxy {
    fun getJson(): String

    fun getAction(): String?
}
