package com.cytavel.userbundle.business.mev2.view

import com.bumptech.glide.load.model.GlideUrl

/**
 * Cache key keeps only protocol, host and path, so URLs differing just by query string share one
 * cache entry.
 */
class NoQueryGlideUrl(url: String) : GlideUrl(url) {

    override fun getCacheKey(): String {
        // A URL that cannot be parsed falls back to an empty key instead of throwing.
        return try {
            val url = toURL()
            "${url.protocol}${url.host}${url.path}"
        } catch (err: Exception) {
            ""
        }
    }
}
