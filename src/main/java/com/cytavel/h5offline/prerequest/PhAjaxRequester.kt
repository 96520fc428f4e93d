/*
 * Proxies an ajax call from a page through OkHttp and sends the result back by loading a
 * javascript: URL that calls window.hb_hitch_ajax_callback on the main thread. Successful
 * responses are saved in PhAjaxCacheStore with a timestamp. On an unknown-host or socket-timeout
 * failure, the saved response is replayed only if it is younger than cacheTtlMillis. In every
 * other failure case the page receives an error object, and stale entries are evicted. Every reply
 * carries the request's xhrId so the page can match it to its call.
 */
package com.cytavel.h5offline.prerequest

import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.JsonUtils2
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException

class PhAjaxRequester {

    /**
     * Each requester builds its own client, and each hybrid service creates its own requester, so
     * the two services never share a client.
     */
    private val httpClient = OkHttpClient.Builder().build()

    // 设置缓存过期时间 1秒
    private val cacheTtlMillis = 1000L

    /**
     * Expects jsCallProto.model to be JSON text with the string fields cache_key, xhrId, url,
     * method, body and headers. A missing field or malformed JSON throws before any request is
     * made. The exception is only printed, so the page gets no callback for that call.
     */
    fun proxyRequest(jsCallProto: JsCallProto, webView: IWebView) {
        Logger2.debug("PhAjaxPayloadRecorder", "jsCallProto " + JsonUtils2.toJson(jsCallProto))
        try {
            // 解析参数
            val jsonObject = JSONObject(jsCallProto.model)
            val cacheKey = jsonObject.getString("cache_key")
            val xhrId = jsonObject.getString("xhrId")
            val url = jsonObject.getString("url")
            val method = jsonObject.getString("method")
            val body = jsonObject.getString("body")

            // headers arrives as a string that itself holds a JSON object, for example
            // {"Accept":"text/plain"}. It is therefore parsed a second time and flattened into a
            // map, with every value read through getString.
            val headJson = JSONObject(jsonObject.getString("headers"))
            val headerMap = HashMap<String, String>()
            val iterator = headJson.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = headJson.getString(key)
                headerMap[key] = value
            }
            Logger2.debug("PhAjaxPayloadRecorder", "headers  " + JsonUtils2.toJson(headerMap))

            val retJson = JSONObject()
            // GET and HEAD are sent without a body, and any other method sends body as
            // application/json. The enqueued callbacks run on OkHttp's background threads, so
            // every reply path ends in dispatchResponse, which moves the work to the main thread.
            retJson.put("xhrId", xhrId)
            // 创建网络请求
            val request = Request.Builder()
                .url(url)
                .method(method, if (method == "GET" || method == "HEAD") null else RequestBody.create(MediaType.parse("application/json"), body))
                .headers(Headers.of(headerMap))
                .build()

            // 发起异步请求
            httpClient.newCall(request).enqueue(object : Callback {
                // 请求错误
                override fun onFailure(call: Call, e: IOException) {
                    // Only these two exceptions are treated as offline and may be answered from
                    // the cache. Any other IOException, such as a refused connection, goes
                    // straight to the error reply.
                    if (e is UnknownHostException || e is SocketTimeoutException) {
                        try {
                            // 2.从缓存读取数据
                            replyFromCache(cacheKey, retJson, webView)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        replyWithError(cacheKey, retJson, webView)
                    }
                }

                // 请求完成
                override fun onResponse(call: Call, response: Response) {
                    try {
                        // 返回结果
                        val statusCode = response.code().toString()
                        // Reading the body can throw IOException, which is caught below and
                        // answered with an error reply before anything has been dispatched.
                        // responseText is null when the response has no body.
                        val responseText = response.body()?.string()
                        val responseHeaders = response.headers().toString()

                        retJson.put("statusCode", statusCode)
                        retJson.put("responseText", responseText)
                        retJson.put("responseHeaders", responseHeaders)
                        retJson.put("error", "")

                        // The page is answered before the cache write, so the stored data is this
                        // exact reply text, including this request's xhrId.
                        dispatchResponse(retJson, webView)
                        // 写入缓存
                        if (response.isSuccessful) {
                            //当前系统的时间戳，后续用于比较当前网络数据是否过期
                            val currentTime = System.currentTimeMillis()
                            // Only 2xx responses are cached. The stored entry is the full reply
                            // JSON under the page-supplied cache_key, so a later success with the
                            // same key overwrites it.
                            PhAjaxCacheStore.saveEntry(cacheKey, CacheValue(currentTime, retJson.toString()))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        replyWithError(cacheKey, retJson, webView)
                    }
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    // 从缓存中读取
    private fun replyFromCache(cacheKey: String, retJsonParam: JSONObject, webView: IWebView) {
        // Example with cacheTtlMillis 1000: an entry saved at 50_000 and read at 50_600 is 600 ms
        // old and is replayed. Read at 51_000, its age equals the TTL, so the page gets an error
        // instead. A missing entry or a missing timestamp also leads to an error.
        val retValue = PhAjaxCacheStore.loadEntry(cacheKey)

        //缓存时间（modifiedTime）
        val modifiedTime: Long? = retValue?.lastModified
        //当前请求的时间戳
        val currentTime = System.currentTimeMillis()

        //1.缓存时间有效，从缓存中读取
        //2.缓存时间无效，返回错误
        if (modifiedTime != null && currentTime - modifiedTime < cacheTtlMillis) {
            try {
                val payloadWithoutTime = retValue?.data
                //将xhrId加入
                val retValueFromCache = JSONObject(payloadWithoutTime)
                // The cached object still holds the xhrId of the request that filled it. It is
                // overwritten with the current xhrId so the page matches the reply to this call.
                retValueFromCache.put("xhrId", retJsonParam.getString("xhrId"))
                dispatchResponse(retValueFromCache, webView)
            } catch (e: JSONException) {
                e.printStackTrace()
                replyWithError(cacheKey, retJsonParam, webView)
            }
            Logger2.debug("PhAjaxPayloadRecorder", "Read cache success!!")

        } else {
            //2.缓存时间无效，返回错误
            replyWithError(cacheKey, retJsonParam, webView)
            Logger2.debug("PhAjaxPayloadRecorder", "Read cache fail!!")
            //断网错误拒绝
        }
    }

    // 无网络的情况下，给网页返回错误信息
    private fun replyWithError(cacheKey: String, retJsonTemp: JSONObject, webView: IWebView) {
        try {
            // With org.json, putting null removes the key, so these three fields are dropped
            // rather than sent as null. The error reply carries only xhrId and error.
            retJsonTemp.put("statusCode", null)
            retJsonTemp.put("responseText", null)
            retJsonTemp.put("responseHeaders", null)
            retJsonTemp.put("error", "网络连接失败")
            // After the page is answered, the entry for cacheKey is removed if it is older than
            // cacheTtlMillis. Stale entries are therefore cleared only on the error path, never at
            // save time.
            dispatchResponse(retJsonTemp, webView)

            //清除过期的缓存
            val retValue: CacheValue? = PhAjaxCacheStore.loadEntry(cacheKey)
            //判断当前时间 - 上次缓存时间是否超过了timeout
            PhAjaxCacheStore.evictIfStale(cacheKey, retValue, cacheTtlMillis)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // 将ajax请求结果传给前端
    private fun dispatchResponse(jsonObject: JSONObject, webView: IWebView) {
        // URLEncoder writes spaces as +, which is not turned back into a space when the URL is
        // decoded. Replacing + with %20 keeps spaces intact inside the JSON handed to the
        // callback.
        try {
            // 通过WEBVIEW 请求后将结果给页面前端callback
            val responseText =
                "javascript: window.hb_hitch_ajax_callback(${URLEncoder.encode(jsonObject.toString(), "UTF-8").replace("+", "%20")});"
            Logger2.debug("PhAjaxPayloadRecorder", "Response ajax $responseText")
            //执行回调，会切换到主线程回调给h5
            Handler(Looper.getMainLooper()).post(LoadUrlRunnable(webView, responseText))
        } catch (e: UnsupportedEncodingException) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace()
        }
    }
}
