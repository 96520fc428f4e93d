/*
 * Wraps a GlideUrl so that its URL and headers are kept for fetching. The cache key is rebuilt
 * from the scheme, host, path and the remaining query parameters, and it is computed once, on
 * first use. Links that differ only in the dropped parameters therefore share one cache entry.
 */
package com.cytavel.imageloader

import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders

class OssGlideUrl(glideUrl: GlideUrl) : GlideUrl(glideUrl.toStringUrl(), toHeaders(glideUrl.headers)) {
    private val cacheKey: Lazy<String> = lazy {
        val uri: Uri = Uri.parse(super.toStringUrl())
        val builder: Uri.Builder = Uri.Builder()
        builder.scheme(uri.scheme).authority(uri.authority)
            .path(uri.path)
        //遍历参数，去除(Expires,Signature,OSSAccessKeyId)参数，以便生成一致的CacheKey
        for (key: String in uri.queryParameterNames) {
            if (!TextUtils.equals("Expires", key)
                && !TextUtils.equals("Signature", key)
                && !TextUtils.equals("OSSAccessKeyId", key)
            ) {
                // queryParameterNames lists each key once, and getQueryParameter returns its first
                // value. For example, a=1&Expires=9&Signature=s&b=2 is keyed as a=1&b=2.
                builder.appendQueryParameter(key, uri.getQueryParameter(key))
            }
        }
        builder.build().toString()
    }

    private fun computeCacheKey(): String {
        return cacheKey.value
    }

    override fun getCacheKey(): String {
        return computeCacheKey()
    }

    companion object {
        /**
         * This lives in the companion because it runs inside the superclass constructor call,
         * before the instance exists.
         */
        fun toHeaders(head: Map<String, String>): Headers =
            LazyHeaders.Builder().run {
                head.entries.forEach {
                    addHeader(it.key, it.value)
                }
                build()
            }
    }
}
