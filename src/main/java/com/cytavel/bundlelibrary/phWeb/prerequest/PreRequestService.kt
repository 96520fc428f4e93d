/*
 * Sends pre-requests described by a JSON array and records their responses for later lookup. Each
 * item becomes an OkHttp request whose body values may be resolved through getNativeValue or from
 * the page URL's query string. The request is sent asynchronously, and the callback stores status,
 * body text and headers in PreRequestCache under the request URL and final body string. A lookup
 * must rebuild that exact pair.
 */
package com.cytavel.bundlelibrary.phWeb.prerequest

import android.content.Context
import com.cytavel.bundlelibrary.phWeb.config.getNativeValue
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.JsonUtils2
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

/**
 * 预请求服务
 * 发起预请求，并把结果缓存到 PreRequestCache
 */
class PreRequestService {

    companion object {
        private const val TAG = "PreRequestService"
    }

    private val client: OkHttpClient = OkHttpClient.Builder().build()

    /**
     * A null context does nothing. Items are sent in array order, and an exception while building
     * one stops the rest and is only logged.
     */
    fun preRequestAll(context: Context?, jsonArray: JSONArray, originUrl: String) {
        if (context != null) {
            try {
                val preRequestLength = jsonArray.length()
                if (preRequestLength > 0) {
                    var i = 0
                    do {
                        val item = jsonArray.getJSONObject(i)
                        preRequestOne(context, item, originUrl)
                        i++
                    } while (i < preRequestLength)
                }
            }catch (e:Exception) {
                Logger2.e(TAG,e.message)
                Logger2.e(TAG,"pre request error")
            }
        }
    }

    /**
     * Needs string fields url, method and body, and may carry a header array of objects with key
     * and value.
     */
    private fun preRequestOne(context: Context, item: JSONObject, url: String) {
        val reqUrl = item.getString("url")
        Logger2.e(TAG,"url:  $reqUrl")
        val method = item.getString("method")
        Logger2.e(TAG,"method:  $method")
        val headerMap = HashMap<String, String>()
        val headersJson = item.optJSONArray("header")
        if (headersJson.length() > 0) {
            val headerCount = headersJson.length()
            if (headerCount > 0) {
                var j = 0
                do {
                    headersJson.getJSONObject(j)
                    val key = headersJson.getJSONObject(j).optString("key")
                    val value = headersJson.getJSONObject(j).optString("value")
                    // Missing key or value fields become empty strings, and a repeated key keeps
                    // the last value.
                    headerMap[key] = value
                    j++
                } while (j < headerCount)
            }
        }
        Logger2.e(TAG,"header:  ${JsonUtils2.toJson(headerMap)}")

        val body = JSONObject()
        val bodyParam = JSONObject(item.getString("body"))
        val bodyKeySet = bodyParam.keys()
        val bodyKeyIterator = bodyKeySet.iterator()
        while (bodyKeyIterator.hasNext()) {
            val bodyKey = bodyKeyIterator.next()
            val bodyValue = bodyParam.getString(bodyKey)
            // A value containing __native__ is resolved through getNativeValue, and a failed
            // result abandons the whole request, unsent and uncached.
            if (bodyValue.contains("__native__")) {
                val (paramValue, result) = getNativeValue(context, bodyParam.getString(bodyKey))
                if (!result) return
                Logger2.e(TAG,"paramDataTransform: $paramValue")
                body.putOpt(bodyKey, paramValue)
            } else {
                // The segment after the first slash names a query parameter in the page URL, so
                // __url__/orderId with query a=1&orderId=42 gives 42.
                if (bodyParam.getString(bodyKey).contains("__url__")) {
                    val originKey = bodyParam.getString(bodyKey)
                    if (originKey.contains("/") || originKey.split("/").size == 2) {
                        body.putOpt(bodyKey, originKey.split("/")[1].let { extractQueryParam(url, it) })
                    }
                } else {
                    body.putOpt(bodyKey, bodyParam.get(bodyKey))
                }
            }
        }

        Logger2.e(TAG,"body:  $body")
        val niceBody = body.toString()
        // Every backslash is removed, so an escaped \/ becomes /, and this exact string is both
        // the sent body and the cache key.
        val lastBody = niceBody.replace("\\", "")
        Logger2.e(TAG,"newBody:  $lastBody")
        // The body is always sent as application/json, whatever the method.
        val request: Request = Request.Builder()
            .url(reqUrl)
            .method(
                method, FormBody.create(
                    MediaType.parse("application/json"), lastBody
                )
            )
            .headers(Headers.of(headerMap))
            .build()

        // The page URL goes to the callback for error reporting, and the request URL and body go
        // to it for the cache key.
        client.newCall(request).enqueue(PreRequestCallback(url, reqUrl, lastBody))
    }

    /**
     * Reads the text after the first ?, or the whole URL if there is none. It returns the first
     * parameter that contains the key as a substring, with key= removed, or an empty string when
     * nothing matches.
     */
    private fun extractQueryParam(url: String, key: String): String {
        val queryString = url.substring(url.indexOf("?") + 1)
        val params = queryString.split("&".toRegex()).toTypedArray()
        for (param in params) {
            if (param.contains(key)) {
                return param.replace("$key=", "")
            }
        }
        return ""
    }

    class PreRequestCallback(
        private val rawUrl: String,
        private val url: String,
        private val body: String
    ) : Callback {
        /**
         * A network failure only reports a tracking event with error code 1, and nothing is
         * cached.
         */
        override fun onFailure(call: Call, e: IOException) {
            Logger2.e(TAG,"onFailure")
            val event = UbtEvent("hitch_hybrid_container_error", "hitch")
            event.addParam("url", rawUrl)
            event.addParam("hybrid_error_code", "1")
            UbtTracker.getInstance().report(event)
        }

        /**
         * Any HTTP status is cached, error codes included. string() reads the whole body, and
         * statusCode is stored as text.
         */
        override fun onResponse(call: Call, response: Response) {
            Logger2.e(TAG,"onResponse")
            val responseCode = response.code().toString()
            val responseBody = response.body()?.string()
            val responseHeaders = response.headers().toString()
            Logger2.e(TAG,"statusCode: $responseCode")
            Logger2.e(TAG,"responseText: $responseBody")
            Logger2.e(TAG,"responseHeaders: $responseHeaders")
            val data = JSONObject().put("statusCode", responseCode)
                .put("responseText", responseBody).put("responseHeaders", responseHeaders)
                .put("error", "")
            Logger2.e(TAG,"-------配-----$url")
            Logger2.e(TAG,"-------配-----$body")
            PreRequestCache.put3(Pair(url, body), data)
        }
    }
}
