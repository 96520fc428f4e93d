/*
 * Maps a request to the URL used as its cache key. A provider set on the companion replaces the
 * default. The default handles RequestBodyProxy bodies: it puts the action in the URL's username
 * slot and appends chosen JSON body fields as query parameters, so calls to one endpoint with
 * different bodies get different keys.
 */
package com.cytavel.networking.http.core.cache

import com.cytavel.networking.http.core.RequestBodyProxy
import okhttp3.HttpUrl
import okhttp3.Request
import org.json.JSONObject
import java.util.regex.Pattern

class CacheUrlRegistry{

    companion object {

        @JvmStatic
        var provider: UrlProvider? = null

        @JvmStatic
        val defaultProvider: DefaultUrlProvider = DefaultUrlProvider()
    }

    interface UrlProvider{
        fun toUrl(request: Request): HttpUrl
    }

    class DefaultUrlProvider: CacheUrlRegistry.UrlProvider{
        override fun toUrl(request: Request): HttpUrl {
            val body = request.body()
            return if (body is RequestBodyProxy) {
                val builder = request.url().newBuilder()
                builder.username("" + body.action)
                addCacheParams(builder, request)
                builder.build()
            } else {
                request.url()
            }
        }

        private fun addCacheParams(builder: HttpUrl.Builder, request: Request) {
            try {
                val bodyProxy = request.body() as RequestBodyProxy
                val cacheKey = request.tag(CacheKey::class.java)
                // With ignore(), the key holds only the URL and action.
                if(cacheKey !=null && cacheKey.ignore()){
                    return

                }

                // optString returns "" for an absent field, never null, so each let runs. Example:
                // a body with no cityCode still adds "cityCode=".
                val jsonObject = JSONObject(bodyProxy.json)
                jsonObject.optString("adCode")?.let { builder.addQueryParameter("adCode", it) }
                jsonObject.optString("version")?.let { builder.addQueryParameter("version", it) }
                jsonObject.optString("cityCode")?.let { builder.addQueryParameter("cityCode", it) }
                jsonObject.optString("token")?.let{ builder.addQueryParameter("token",it)}
                if (cacheKey != null) {
                    // Extra field names from the request's CacheKey tag are appended the same way.
                    cacheKey.keys()?.forEach { key ->
                        jsonObject.optString(key)?.let { builder.addQueryParameter(key, it) }
                    }
                }
                if (cacheKey != null) {
                    cacheKey.regexs()?.let { regxes ->
                        for (element in regxes) {
                            // Each pattern scans every key, so a key matched by several patterns,
                            // or already listed, is added more than once.
                            var pattern = Pattern.compile(element)
                            // 每个正则都遍历一次全部的key
                            val keyIterator = jsonObject.keys()
                            while (keyIterator.hasNext()) {
                                val key = keyIterator.next()
                                val matcher = pattern.matcher(key)
                                // A key is added whole when the pattern matches any part of it.
                                if (matcher.find()) {
                                    jsonObject.optString(key)?.let {
                                        builder.addQueryParameter(key, it)
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (e: Exception){
                // On any failure, such as a body that is not JSON, the parameters added so far
                // stay and the URL is still built.
                e.printStackTrace()
            }
        }
    }
}
