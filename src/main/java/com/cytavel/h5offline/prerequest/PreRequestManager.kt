/*
 * Sends configured requests ahead of time for a page and keeps their responses in memory, keyed by
 * request url, so PreRequestHandler can answer hooked ajax and fetch calls without the network.
 * prefetchRequests reads a JSON list of PreRequestModel from a Bundle, turns each model into an
 * OkHttp request with buildRequest and enqueues it. Each response's status, text, headers and
 * message go into responseCache. buildRequest rewrites the body template, filling values that
 * contain __native__ from getNativeValue and values that contain __url__ from the page url's query
 * string. OfflineTracker records each pre-request with code 1 when sent, 2 when cached and 3 when
 * it fails.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceResponse
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.phWeb.config.getNativeValue
import com.cytavel.h5offline.OfflineManager
import com.cytavel.h5offline.core.remote.service.PreRequestModel
import com.cytavel.h5offline.track.OfflineTracker
import com.cytavel.publicbundle.logger.Logger2
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object PreRequestManager {

    /**
     * A concurrent map because entries are written from OkHttp callback threads. The key is the
     * url OkHttp reports for the request, so a hooked call hits only with the same url string.
     */
    var responseCache = ConcurrentHashMap<String, JSONObject>()
    /**
     * Bundle key for the JSON array of configs. The Bundle's "url" entry is the page url that
     * __url__ values are read from.
     */
    const val PRE_REQUEST_CONFIG_KEY = "KEY_PRE_REQUEST_CONFIG"
    private const val TAG = "H5Offline"

    // Sample pre-request configuration
    private const val SAMPLE_CONFIG = "[\n    {\n        \"guid\": \"b98c351d-5795-4098-b8d6-51b614be0580\",\n        \"configGuid\": \"0ef3c2af-77ad-45d6-b4f5-0a32492e9110\",\n        \"url\": \"https:\\/\\/pre.example\\/api?hitch.station.passenger.conf\",\n        \"method\": \"POST\",\n        \"header\": \"[{\\\"key\\\":\\\"Accept\\\",\\\"value\\\":\\\"application\\/json,text\\/plain,*\\/*\\\"},{\\\"key\\\":\\\"Content-Type\\\",\\\"value\\\":\\\"application\\/json;charset=utf-8\\\"}]\",\n        \"body\": \"{\\\"version\\\":\\\"__native__\\/version\\\",\\\"from\\\":\\\"h5\\\",\\\"systemCode\\\":\\\"62\\\",\\\"platform\\\":63,\\\"action\\\":\\\"hitch.station.passenger.conf\\\",\\\"token\\\":\\\"__native__\\/token\\\",\\\"ticket\\\":\\\"__native__\\/ticket\\\"}\",\n        \"creatorUserName\": \"user001\",\n        \"updateUserName\": \"user001\",\n        \"createTime\": \"2021-04-18T19:51:27.676\",\n        \"updateTime\": \"2021-04-18T19:53:22.263\"\n    }\n]"

    // Fires the configured pre-requests and caches their responses by url
    @JvmStatic
    fun prefetchRequests(config: Bundle?, context: Context?) {
        // Nothing is sent without a config. A missing or empty config string parses to null with
        // Gson, so the let block below is skipped.
        if (config == null) return
        val originUrl = config.getString("url", "")
        val type = object : TypeToken<List<PreRequestModel>>() {}.type
        val preRequestModels = GsonUtils.fromJson<List<PreRequestModel>>(
            config.getString(PRE_REQUEST_CONFIG_KEY, ""),
            type
        ) as List<PreRequestModel>?
        preRequestModels?.let { models ->
            Logger2.info(TAG, "originUrl=$originUrl preRequestConfigs=$models")
            models.forEach {
                // A body or header that is not valid JSON makes buildRequest throw out of
                // prefetchRequests, before any later models are sent.
                val request = buildRequest(it, context, originUrl)
                Logger2.info(TAG, "request=${GsonUtils.toJson(request)} ")
                OfflineTracker.trackPreRequest(originUrl, request.url().toString(), "1")
                OfflineManager.client.newCall(request)
                    .enqueue(object : Callback {
                        override fun onResponse(call: Call, response: Response) {
                            // Caches only when the model has a url. The key is the built request's
                            // url, which OkHttp may normalize, e.g. a host in capitals becomes
                            // lower case.
                            it.url?.let { s ->
                                val url = call.request().url().toString()
                                // Every status, including error codes, is cached and later
                                // replayed to the page as is.
                                val statusCode = response.code().toString()
                                val message = response.message()
                                val responseText = response.body()?.string()
                                val headerMap = HashMap<String, String>()

                                // Several values of one header are joined with nothing between
                                // them, e.g. values a=1 and b=2 become a=1b=2.
                                val headerIterator = response.headers().names()
                                for (key in headerIterator) {
                                    val values = response.headers(key)
                                    var valuesString = ""
                                    for (value in values) {
                                        valuesString += value
                                    }
                                    headerMap[key] = valuesString
                                }
                                Logger2.info(
                                    TAG,
                                    "onResponse headers=" + GsonUtils.toJson(headerMap)
                                )

                                // Unlike the live replies, responseHeaders here is a JSON map
                                // string, and message stands in place of error. handleJsCall adds
                                // the ids when it serves this entry.
                                val cacheValue = JSONObject()
                                    .put("statusCode", statusCode)
                                    .put("responseText", responseText)
                                    .put("responseHeaders", GsonUtils.toJson(headerMap))
                                    .put("message", message)
                                // A later response for the same url replaces the earlier entry.
                                responseCache[url] = cacheValue
                                Logger2.info(
                                    TAG,
                                    "onResponse cache. key=$url value=$cacheValue"
                                )

                                //统计
                                try {
                                    // Code 2 marks a cached response. Any exception from tracking
                                    // is ignored so it does not leave the OkHttp callback.
                                    OfflineTracker.trackPreRequest(
                                        originUrl,
                                        call.request().url().toString(),
                                        "2"
                                    )
                                } catch (e: Exception) {
                                }
                            }
                        }

                        override fun onFailure(call: Call, e: IOException) {
                            Logger2.error(TAG, "onFailure e=$e")
                            try {
                                // Code 3 marks a failed pre-request. Nothing is cached, so hooked
                                // calls for this url fall back to a live request in
                                // PreRequestHandler.
                                OfflineTracker.trackPreRequest(
                                    originUrl,
                                    call.request().url().toString(),
                                    "3"
                                )
                            } catch (e: Exception) {
                            }
                        }

                    })
            }
        }
    }

    // Reads the cached entry for the uri but always returns null
    @JvmStatic
    fun interceptRequest(uri: Uri?, pageUrl: String?): WebResourceResponse? {
        // Uses the same key form as prefetchRequests, the full url string.
        if (responseCache.containsKey(uri.toString())) {
            responseCache[uri.toString()]?.let {
                it.getString("statusCode")
                it.getString("responseText")
                it.getString("message")
            }
        }
        Logger2.info(TAG, "handleRequest return null. uri=$uri")
        return null
    }

    /**
     * Action:   "post"
     * RequestBody:  body of "post"
     */
    private fun buildRequest(
        config: PreRequestModel?,
        context: Context?,
        url: String
    ): Request {
        Logger2.info(TAG, "buildRequest")
        // The body template must be a JSON object. Each top-level value is read with getString,
        // which turns numbers and booleans into text for the checks below. The else branch copies
        // the original value with get.
        val bodyJsonObject = JSONObject(config?.body)
        val newBody = JSONObject()
        val iterator = bodyJsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = bodyJsonObject.getString(key)
            when {
                // native keyword support
                value.contains("__native__") -> {
                    context?.let {
                        val pair = getNativeValue(context, value)
                        if (pair.second) {
                            newBody.putOpt(key, pair.first)
                        }
                    }
                }
                value.contains("__url__") -> {
                    val originKey = value
                    if (originKey.contains("/") || originKey.split("/").size == 2) {
                        val keyName = originKey.split("/")[1]
                        val param = extractQueryParam(url, keyName)
                        newBody.putOpt(key, param)
                    }
                }
                else -> {
                    newBody.putOpt(key, bodyJsonObject.get(key))
                }
            }
        }

        // All backslashes are removed from the serialized body. Android's org.json writes "/" as
        // "\/", so a value a/b would otherwise be sent as a\/b.
        val newBodyText = newBody.toString().replace("\\", "")
        Logger2.info(TAG, "newBody =$newBodyText")
        // Defaults to an empty url and to POST. The method string is passed on unchanged, and
        // OkHttp rejects a body on a method such as GET.
        val request =
            Request.Builder().url(config?.url ?: "")
                .method(
                    config?.method ?: "POST",
                    FormBody.create(MediaType.parse("application/json"), newBodyText)
                )

        // The header config is a JSON array of {key, value} objects. The index runs one past the
        // end, where optJSONObject returns null and nothing is added. addHeader keeps duplicate
        // names.
        val headerJsonArray = JSONArray(config?.header)
        for (index in 0..headerJsonArray.length()) {
            headerJsonArray.optJSONObject(index)?.let {
                val key = it.optString("key")
                val value = it.optString("value")
                request.addHeader(key, value)
            }
        }

        // set cache for this request
        request.cacheControl(
            CacheControl.Builder().maxAge(30, TimeUnit.SECONDS).build()
        )

        return request.build()
    }

    /**
     * Takes the first "&"-separated part that contains name and strips "name=" from it. If the url
     * has no "?", indexOf gives -1 and the whole url is scanned. It returns an empty string when
     * no part matches.
     */
    private fun extractQueryParam(url: String, name: String): String {
        var result = ""
        val param = url.substring(url.indexOf("?") + 1)
        val params = param.split("&".toRegex()).toTypedArray()
        for (s in params) {
            if (s.contains(name)) {
                result = s.replace("$name=", "")
                break
            }
        }
        return result
    }
}
