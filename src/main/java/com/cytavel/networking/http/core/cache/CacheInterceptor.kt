/*
 * Serves and stores HTTP responses for requests tagged with a Cache object, using the
 * InternalCache taken by reflection from an okhttp3.Cache, and passes untagged requests straight
 * through. A request whose method invalidates the cache is rebuilt as a GET whose URL comes from
 * CacheUrlRegistry, and that GET is the cache key. CacheStrategy chooses between the stored copy
 * and the network. Stored bodies are decrypted with RequestCrypto when served. Network bodies
 * whose JSON "code" is 0 are encrypted and written through CacheWritingSource. A response with no
 * max-age is given one from the Cache tag before storing.
 */
package com.cytavel.networking.http.core.cache

import com.cytavel.android.component.logger.core.Logger
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.utils.SecretHelper
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.Internal
import okhttp3.internal.Util
import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.cache.InternalCache
import okhttp3.internal.http.HttpHeaders
import okhttp3.internal.http.HttpMethod
import okhttp3.internal.http.RealResponseBody
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio
import okio.Source
import okio.Timeout
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection.HTTP_NOT_MODIFIED
import java.util.concurrent.TimeUnit

/**
 * 自定义的网络请求缓存拦截器
 * 使用okhttp的缓存拦截器相同的机制
 */
internal class CacheInterceptor(okCache: okhttp3.Cache, private val crypto: RequestCrypto) : Interceptor {

    /**
     * Null when reflection fails; every cache call below uses ?. so nothing is read or stored
     * then, but network calls still work.
     */
    private var internalCache = getInternalCache(okCache)


    override fun intercept(chain: Interceptor.Chain): Response {
        val logBuilder = StringBuilder(" Network cache http").append("\n")
        val systemTime = System.currentTimeMillis()
        val request = chain.request()


        val cache = request.tag(Cache::class.java)
        //判断有没有接入缓存拦截器，则无缓存请求
        if (cache == null) {
            return chain.proceed(request)
        }
        //满足条件的请求方法，重新构建用于缓存的请求
        val hacketRequest = if (HttpMethod.invalidatesCache(request.method())) {
            buildCacheRequest(request)
        } else request


        //通过缓存凭证找到对应的缓存
        val cacheCandidate = internalCache?.get(hacketRequest)

        val now = System.currentTimeMillis()
        //通过工厂类构建一个判断缓存策略的类
        val strategy = CacheStrategy.Factory(now, hacketRequest, cacheCandidate).get()
        //通过正常的网络获取到
        val networkRequest = if (cache.cacheOnly()) null else strategy.networkRequest
        //通过本地的缓存获取到
        var cacheResponse = strategy.cacheResponse

        // Updates the cache's request, network and hit counters for this strategy.
        internalCache?.trackResponse(strategy)

        // A stored candidate that the strategy rejected is closed so its open snapshot is
        // released.
        if (cacheCandidate != null && cacheResponse == null) {
            Util.closeQuietly(cacheCandidate.body())
        }

        //如果缓存的结果不是空，并且不是强制从网络得到数据
        if (cacheResponse != null) {
            val responseBody = cacheResponse.body()

            //本地的缓存
            val cacheData = responseBody?.string() ?: ""

            val responseBuilder = cacheResponse.newBuilder()

            //将缓存的body内容重新封装成新的body
            responseBuilder.body(ResponseBody.create(
                SecretHelper.mediaType, crypto.decrypt(cacheData)))

            //自定义一个头，标记本次来自缓存 <key,true>
            responseBuilder.addHeader("cacheResponse", true.toString())

            //build一个新的response
            cacheResponse = responseBuilder.build()

            logBuilder.append("attach cache use time:" + (System.currentTimeMillis() - systemTime))

            //onlyCache模式无网络返回缓存体
            if (networkRequest == null && cache.cacheOnly()) {
                Logger.log("NetClient", logBuilder.toString())
                return cacheResponse
            }

            // Without mustInvalidate a usable stored copy is returned with no network call. With
            // it, the flow goes on to the network and keeps cacheResponse for a possible 304.
            if (!cache.mustInvalidate()) {
                Logger.log("NetClient", logBuilder.toString())
                return cacheResponse
            }
        }

        // 本地无缓存且被标记为只获取缓存的情况下
        if (networkRequest == null && cacheResponse == null && cache.cacheOnly()) {
            val errorResponse = Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(504)
                .message("Unsatisfiable Request (only-if-cached)")
                .body(Util.EMPTY_RESPONSE)
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
            return errorResponse
        }

        var networkResponse: Response? = null

        // If proceed throws, the finally block closes the stored candidate before the exception
        // propagates.
        try {
            //通过网络拿到数据
            networkResponse = chain.proceed(request)

            if (networkResponse?.isSuccessful() == true) {
                //如果本次请求接口返回的状态码是正常并且服务器没有用缓存策略的话
                val cacheControl =
                    networkResponse.cacheControl()
                // -1 means the server sent no max-age. Example: maxCacheTime 10 with unit MINUTES
                // gives "public,max-age=600", which makes the response storable and fresh for that
                // long.
                if (cacheControl.maxAgeSeconds() == -1) {

                    val responseBuilder = networkResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                    // The rebuilt GET is attached so that later storing uses its URL as the key.
                    responseBuilder.request(hacketRequest)


                    networkResponse = responseBuilder.header("Cache-Control",
                        "public,max-age=" + cache.unit().toSeconds(cache.maxCacheTime()))
                        .build()
                }
            }
        } finally {
            // networkResponse is still null here only when proceed threw.
            if (networkResponse == null && cacheCandidate != null) {
                Util.closeQuietly(cacheCandidate.body())
            }
        }


        if (cacheResponse != null) {
            // On 304 the stored body is served with merged headers, and the stored entry is
            // updated from the original strategy.cacheResponse, not the decrypted copy.
            if (networkResponse?.code() == HTTP_NOT_MODIFIED) {
                val response = cacheResponse.newBuilder()
                    .headers(mergeHeaders(cacheResponse.headers(), networkResponse!!.headers()))
                    .sentRequestAtMillis(networkResponse!!.sentRequestAtMillis())
                    .receivedResponseAtMillis(networkResponse!!.receivedResponseAtMillis())
                    .cacheResponse(stripBody(cacheResponse))
                    .networkResponse(stripBody(networkResponse!!))
                    .build()

                networkResponse!!.body()?.close()

                // Update the cache after combining headers.
                internalCache?.trackConditionalCacheHit()
                internalCache?.update(strategy.cacheResponse, response)
                return response
            } else {
                // A full network result replaces the stored copy, so the decrypted copy's body is
                // closed.
                Util.closeQuietly(cacheResponse.body())
            }
        }

        if (networkResponse == null) {
            val errorResponse = Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(504)
                .message("Unsatisfiable Request (only-if-cached)")
                .body(Util.EMPTY_RESPONSE)
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
            return errorResponse
        }

        val responseBuilder = networkResponse?.newBuilder()

        // InternalCache.put takes the method and URL from response.request() and refuses non-GET
        // methods, so attaching the rebuilt GET lets POST results be stored.
        responseBuilder?.request(hacketRequest)

        if (cacheResponse != null) {
            responseBuilder?.cacheResponse(stripBody(cacheResponse))
        }

        responseBuilder?.networkResponse(stripBody(networkResponse!!))

        val response = responseBuilder?.build()

        if (internalCache != null) {
            // isCacheable rejects status codes that may not be cached and responses marked
            // no-store.
            if (HttpHeaders.hasBody(response) && CacheStrategy.isCacheable(response!!, hacketRequest)) {
                //写入缓存
                val cacheRequest = internalCache?.put(response)
                // peekBody copies the whole body into memory.
                val content = response.peekBody(Long.MAX_VALUE).string()

                // Only a JSON body with "code" 0 is stored. Example: {"code":401} or non-JSON text
                // aborts the write and removes any entry under this key, so no older copy is
                // served.
                if (isSuccessBody(content)) {

                    // Ciphertext goes to disk to match the decrypt when serving from cache.
                    val writingResponse = response.newBuilder()
                        .body(ResponseBody.create(
                            SecretHelper.mediaType, crypto.encrypt(content)))
                        .build()

                    // The encrypted body is drained into the cache, then the caller gets a
                    // response carrying the plaintext content.
                    return cacheWritingResponse(cacheRequest, writingResponse)
                        .newBuilder()
                        .body(ResponseBody.create(
                            SecretHelper.mediaType, content))
                        .build()
                } else {
                    cacheRequest?.abort()
                    internalCache?.remove(hacketRequest)
                }
            }

            if (networkRequest != null && HttpMethod.invalidatesCache(networkRequest.method())) {
                try {
                    internalCache?.remove(networkRequest)
                } catch (ignored: IOException) {
                    // The cache cannot be written.
                }
            }
        }

        Logger.log("NetClient", logBuilder.append("attach net work use time:" +
                (System.currentTimeMillis() - systemTime)).toString())
        return response!!
    }


    /**
     * 创建一个新的Response替换
     */
    private fun cacheWritingResponse(cacheRequest: CacheRequest?, response: Response): Response {
        // Some apps return a null body; for compatibility we treat that like a null cache request.
        if (cacheRequest == null) return response
        // Null means there is no sink to write to, so the response is returned unchanged.
        val cacheBodyUnbuffered = cacheRequest.body() ?: return response

        val source = response.body()!!.source()
        val cacheBody = Okio.buffer(cacheBodyUnbuffered)

        val cacheWritingSource = CacheWritingSource(source, cacheRequest, cacheBody)

        val contentType = response.header("Content-Type")
        val contentLength = response.body()?.contentLength() ?: 0L
        //新生成的Response，与之前的Response没有区别，内容不变
        val newResponse = response.newBuilder()
            .body(RealResponseBody(contentType, contentLength,
                Okio.buffer(cacheWritingSource)))
            .build()


        //读取整个body，使内容写入缓存
        newResponse.body()?.string()
        return newResponse
    }

    /**
     * Passes each chunk read from source on to the reader and copies it into the cache sink. End
     * of stream commits the entry; a read error or early close aborts it.
     */
    class CacheWritingSource(
        private val source: BufferedSource,
        private val cacheRequest: CacheRequest,
        private val bufferedSink: BufferedSink
    ) : Source {

        /**
         * Ensures the sink is closed or the request aborted at most once.
         */
        var closed: Boolean = false

        override fun read(sink: Buffer, byteCount: Long): Long {

            val bytesRead: Long
            try {
                //读取
                bytesRead = source.read(sink, byteCount)
            } catch (e: IOException) {
                if (!closed) {
                    closed = true
                    cacheRequest.abort()
                }
                throw e
            }

            if (bytesRead == -1L) {
                if (!closed) {
                    closed = true
                    //写入存储
                    bufferedSink.close()
                }
                return -1
            }
            //Copy操作
            sink.copyTo(bufferedSink.buffer(), sink.size() - bytesRead, bytesRead)
            // Pushes complete segments to the cache file now rather than holding them until close.
            bufferedSink.emitCompleteSegments()
            return bytesRead
        }

        override fun timeout(): Timeout {
            return source.timeout()
        }

        override fun close() {
            // On early close it drains the rest for up to 100 ms; if the end is not reached the
            // write is aborted so a partial body is never committed.
            if (!closed && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                closed = true
                cacheRequest.abort()
            }
            source.close()
        }
    }


    /**
     * Returns true if `fieldName` is a content-specific header.
     */
    private fun isContentHeader(fieldName: String): Boolean =
        "Content-Length".equals(fieldName, ignoreCase = true) ||
                "Content-Encoding".equals(fieldName, ignoreCase = true) ||
                "Content-Type".equals(fieldName, ignoreCase = true)

    /**
     *  判断是否为端到端的header
     */
    private fun isEndToEndHeader(fieldName: String): Boolean {
        return !"Connection".equals(fieldName, ignoreCase = true) &&
                !"Keep-Alive".equals(fieldName, ignoreCase = true) &&
                !"Proxy-Authenticate".equals(fieldName, ignoreCase = true) &&
                !"Proxy-Authorization".equals(fieldName, ignoreCase = true) &&
                !"TE".equals(fieldName, ignoreCase = true) &&
                !"Trailers".equals(fieldName, ignoreCase = true) &&
                !"Transfer-Encoding".equals(fieldName, ignoreCase = true) &&
                !"Upgrade".equals(fieldName, ignoreCase = true)
    }


    /**
     * Cached headers are kept unless the network supplies an end-to-end value for that name;
     * content and hop-by-hop headers always come from the cache. Example: cached Content-Type and
     * ETag with a new network ETag give the cached Content-Type and the network ETag.
     */
    private fun mergeHeaders(cachedHeaders: Headers, networkHeaders: Headers): Headers {
        val result = Headers.Builder()

        for (cacheIndex in 0..cachedHeaders.size() - 1) {
            val fieldName = cachedHeaders.name(cacheIndex)
            val value = cachedHeaders.value(cacheIndex)
            if ("Warning".equals(fieldName, ignoreCase = true) && value.startsWith("1")) {
                continue // Drop all warning headers with 1xx response codes.
            }
            if (isContentHeader(fieldName) ||
                !isEndToEndHeader(fieldName) ||
                networkHeaders.get(fieldName) == null
            ) {
                // addLenient adds the header without validating its characters.
                Internal.instance.addLenient(result, fieldName, value)
            }
        }

        for (networkIndex in 0..networkHeaders.size() - 1) {
            val fieldName = networkHeaders.name(networkIndex)
            if (isContentHeader(fieldName) || !isEndToEndHeader(fieldName)) {
                continue
            }
            Internal.instance.addLenient(result, fieldName, networkHeaders.value(networkIndex))

        }

        return result.build()
    }

    /**
     * 获取CacheInterceptor的InternalCache
     * @param okCache okhttp3.Cache
     */
    private fun getInternalCache(okCache: okhttp3.Cache): InternalCache? {
        var internalCache: InternalCache? = null

        try {
            // Reads the private "internalCache" field of okhttp3.Cache; if it is missing or
            // inaccessible the exception is printed and null is returned.
            val cacheField = okCache.javaClass.getDeclaredField("internalCache")

            cacheField.isAccessible = true

            val cacheObject = cacheField.get(okCache)

            if (cacheObject is InternalCache) {
                internalCache = cacheObject

            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        }

        return internalCache

    }

    private fun stripBody(response: Response?): Response? {
        return if (response != null && response.body() != null)
            // Response.Builder rejects cacheResponse or networkResponse values that still have a
            // body, so the copy is made without one.
            response.newBuilder().body(null).networkResponse(null).build()
        else
            response
    }

    private fun isSuccessBody(json: String): Boolean {
        try {
            val jsonObject = JSONObject(json)
            val code = jsonObject.optInt("code")
            return code == 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    //构建缓存的key 自定义获取缓存的key为url+参数的方式
    private fun buildCacheRequest(request: Request): Request {
        val builder = Request.Builder()


        //生产request的key
        val urlProvider = CacheUrlRegistry.provider ?: CacheUrlRegistry.defaultProvider

        // The registered provider wins; the default is used when none is set.
        val url = urlProvider.toUrl(request)

        //构建一个新的请求 注意使用的是GET请求
        builder.url(url)
            .get()


        // Only the URL is carried over, so headers and body play no part in the key.
        return builder.build()
    }

}
