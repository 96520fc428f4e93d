/*
 * Answers ajax and fetch calls that an H5 page hooks through the JS bridge. handleJsCall parses
 * the call's JSON model and looks up PreRequestManager.responseCache by the request url. A hit is
 * answered at once. A miss goes to performRequest, which sends the request asynchronously through
 * the OkHttp client. Replies, whether data or error, go through respondAjax or respondFetch, which
 * URL-encode the JSON and post a javascript: url to the web view on the main looper. The xhrId and
 * fetchId from the model are copied into each reply so the page can match it to its pending call,
 * and failures are also sent as UBT events.
 */
package com.cytavel.h5offline.prerequest

import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.h5offline.OfflineManager
import com.cytavel.h5offline.track.OfflineTracker
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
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
import java.net.URLEncoder
import java.util.HashMap

class PreRequestHandler {

    /**
     * Taken once from OfflineManager when the handler is created and used for every request this
     * handler sends.
     */
    private val client = OfflineManager.client

    /**
     * isAjax picks the page callback (hb_hitch_ajax_callback or hb_hitch_fetch_callback) and the
     * tracking event. It defaults to the fetch path.
     */
    fun handleJsCall(jsCallProto: JsCallProto, webView: IWebView, isAjax: Boolean = false) {
        Logger2.error(TAG, "jsCallProto ${JsonUtils2.toJson(jsCallProto)}")
        try {
            // model must be a JSON object string. If parsing fails, the catch below still answers
            // the page with an error reply.
            val jsonObject = JSONObject(jsCallProto.model)

            // Both ids are read with an empty default and written into the reply, so the page gets
            // back whichever id it sent.
            val xhrId = jsonObject.optString("xhrId", "")
            val fetchId = jsonObject.optString("fetchId", "")
            val url = jsonObject.optString("url")
            val body = jsonObject.optString("body")
            val headers = HashMap<String, String>()
            val headersText = jsonObject.optString("headers")
            if (headersText.isNotEmpty()) {
                val jsonObjectHeaders = JSONObject(headersText)
                val iterator = jsonObjectHeaders.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    headers[key] = jsonObjectHeaders.optString(key)
                }
            }

            //cached data include statusCode，responseText，responseHeaders，message
            val data = PreRequestManager.responseCache[url]

            // Read before branching so the tracking below uses the page url at the time of the
            // call.
            val pageUrl = webView.url

            // On a miss, performRequest parses the model again on its own. The reply arrives later
            // from the OkHttp callback.
            if (data == null) {
                performRequest(jsonObject, webView, isAjax)
                Logger2.error(TAG, "callback: no data")
            } else {
                Logger2.error(TAG, "callback: $data")
                // The ids are written onto the cached object itself, overwriting ids left there by
                // an earlier hit. The entry stays in the cache, so repeated calls for the same url
                // keep getting this response.
                data.put("xhrId", xhrId)
                data.put("fetchId", fetchId)
                //respond to H5
                if (isAjax) {
                    respondAjax(data, webView)
                } else {
                    respondFetch(data, webView)
                }
                Logger2.info(TAG, "hit pre-request cache: $url, $data")
            }

            // The hook is tracked for both hits and misses. On a miss, performRequest also tracks
            // the result of the live request.
            if (isAjax) {
                OfflineTracker.trackAjaxHook(pageUrl, url)
            } else {
                OfflineTracker.trackFetchHook(pageUrl, url)
            }

        } catch (e: Exception) {
            Logger2.error(TAG, e.message)
            e.printStackTrace()
            reportPreRequestError("preRequestByLocal", e.message)
            // The model is parsed again so the error reply still carries the ids where possible.
            // If the model itself could not be parsed, an empty object yields empty ids.
            val model = try { JSONObject(jsCallProto.model) } catch (ignored: Exception) { JSONObject() }
            reportNetworkError(errorWithIds(model), webView, isAjax)
        }
    }


    /**
     * Request the backend service when there is no local data
     */
    private fun performRequest(jsonObject: JSONObject, view: IWebView, isAjax: Boolean) {
        try {
            val xhrId = jsonObject.optString("xhrId")
            val fetchId = jsonObject.optString("fetchId")
            val url = jsonObject.optString("url")
            val method = jsonObject.optString("method")
            val body = jsonObject.optString("body")
            val headers = HashMap<String, String>()
            val headersText = jsonObject.optString("headers")
            if (headersText.isNotEmpty()) {
                val jsonObjectHeaders = JSONObject(headersText)
                val iterator = jsonObjectHeaders.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    headers[key] = jsonObjectHeaders.optString(key)
                }
            }

            // One result object serves both callbacks. OkHttp calls only one of onFailure or
            // onResponse per call, so its fields are filled once.
            val data = JSONObject()
            // Only GET/get and POST/post build a request. Any other method, e.g. "PUT" or "Post",
            // gives null, and the page gets a network error at once without anything being sent.
            val request = buildRequest(method, url, body, headers)
                ?: return reportNetworkError(errorWithIds(jsonObject), view, isAjax)
            // Captured before enqueueing so the callbacks, which run on an OkHttp thread, use the
            // page url as it was when the request started.
            val pageUrl = view.url
            client.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Logger2.info(TAG, "failed")
                        data.put("xhrId", xhrId)
                        data.put("fetchId", fetchId)
                        // org.json removes a key when put is given null, so these lines only clear
                        // keys. reportNetworkError clears them again and overwrites "pre request
                        // error" with its own fixed message.
                        data.put("statusCode", null)
                        data.put("responseText", null)
                        data.put("responseHeaders", null)
                        data.put("error", "pre request error")
                        reportNetworkError(data, view, isAjax)
                        val errorMsg = e.message ?: ""
                        if (isAjax) {
                            // Result code -1 marks a failed hooked request. The success path uses
                            // 1.
                            OfflineTracker.trackHookRequest(
                                pageUrl,
                                url,
                                "",
                                errorMsg,
                                "-1",
                                "ajax"
                            )
                        } else {
                            OfflineTracker.trackHookRequest(
                                pageUrl,
                                url,
                                "",
                                errorMsg,
                                "-1",
                                "fetch"
                            )
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        try {
                            Logger2.info(TAG, "onResponse")
                            // Any HTTP status, including 4xx and 5xx, arrives here and is passed
                            // to the page with its code. Only transport errors reach onFailure.
                            val statusCode = response.code().toString()
                            // string() reads and closes the whole body. A missing body gives null,
                            // and put then leaves responseText out of the reply.
                            val responseText = response.body()?.string()
                            // Headers.toString() gives one "name: value" line per header. The
                            // prefetch cache stores a JSON map of headers instead.
                            val responseHeaders = response.headers().toString()
                            data.put("xhrId", xhrId)
                            data.put("fetchId", fetchId)
                            data.put("statusCode", statusCode)
                            data.put("responseText", responseText)
                            data.put("responseHeaders", responseHeaders)
                            // An empty error string sets a successful reply apart from the failure
                            // replies, which carry a message.
                            data.put("error", "")
                            if (isAjax) {
                                respondAjax(data, view)
                            } else {
                                respondFetch(data, view)
                            }
                            if (isAjax) {
                                OfflineTracker.trackHookRequest(
                                    pageUrl,
                                    url,
                                    "",
                                    "",
                                    "1",
                                    "ajax"
                                )
                            } else {
                                OfflineTracker.trackHookRequest(
                                    pageUrl,
                                    url,
                                    "",
                                    "",
                                    "1",
                                    "fetch"
                                )
                            }
                        } catch (e: Exception) {
                            // Covers body read failures and anything thrown after them. The page
                            // then gets a fresh object holding only the ids, since data may be
                            // half filled.
                            Logger2.info("AjaxHttpRequestHelper", "1Exception: " + e.message)
                            e.printStackTrace()
                            OfflineTracker.trackHookRequestFailure(pageUrl, url, "", e.message)
                            reportNetworkError(errorWithIds(jsonObject), view, isAjax)
                        }
                    }
                })

        } catch (e: Exception) {
            // Reached for failures before enqueueing, such as headers text that is not JSON, or a
            // url that Request.Builder rejects with an exception.
            e.printStackTrace()
            Logger2.error(TAG, e.message)
            reportPreRequestError("handleRequest", e.message)
            reportNetworkError(errorWithIds(jsonObject), view, isAjax)
        }
    }

    /**
     * Request failed, report network error
     */
    private fun reportNetworkError(jsonObject: JSONObject, view: IWebView, isAjax: Boolean) {
        // Changes the object it is given: the three response fields are removed and error is set
        // to a fixed message. Callers therefore pass an object that already holds the ids.
        try {
            jsonObject.put("statusCode", null)
                    .put("responseText", null)
                    .put("responseHeaders", null)
                    .put("error", "网络连接失败")
            if (isAjax) {
                respondAjax(jsonObject, view)
            } else {
                respondFetch(jsonObject, view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.error(TAG, e.message)
            reportPreRequestError("responseError", e.message)
        }
    }

    /***
     * response request data
     *
     * @param jsonObject include statusCode，responseText，responseHeaders，error
     * @param view
     */
    private fun respondAjax(jsonObject: JSONObject, view: IWebView) {
        Logger2.info(TAG, "responsePreRequest=$jsonObject")
        try {
            // URLEncoder turns spaces into "+", which percent-decoding of a javascript: url leaves
            // as "+". So "+" is swapped for %20. A literal "+" in the data is already %2B at this
            // point and is not affected. Example: {"a":"x y"} becomes %7B%22a%22%3A%22x%20y%22%7D.
            val params = URLEncoder.encode(jsonObject.toString(), "UTF-8").replace("+", "%20")
            val bridge = "window.hb_hitch_ajax_callback($params);"
            val url = "javascript: $bridge"
            Logger2.error(TAG, "Response ajax $url")
            // This method is also called from OkHttp callback threads, so loading the url into the
            // view is posted to the main looper rather than run here.
            val handler = Handler(Looper.getMainLooper())
            handler.post(AjaxCallbackTask(view, url))
        } catch (e: Exception) {
            e.printStackTrace()
            reportPreRequestError("responseAjaxRequest", e.message)
        }
    }

    private fun respondFetch(jsonObject: JSONObject, view: IWebView) {
        Logger2.info(TAG, "responsePreRequest=$jsonObject")
        try {
            // Same encoding as respondAjax; only the JS callback name differs.
            val params = URLEncoder.encode(jsonObject.toString(), "UTF-8").replace("+", "%20")
            val bridge = "window.hb_hitch_fetch_callback($params);"
            val url = "javascript: $bridge"
            Logger2.error(TAG, "Response ajax $url")
            val handler = Handler(Looper.getMainLooper())
            handler.post(FetchCallbackTask(view, url))
        } catch (e: Exception) {
            e.printStackTrace()
            reportPreRequestError("responseFetchRequest", e.message)
        }
    }


    /**
     * Holds the view and the script url until the main looper runs the task.
     */
    @Suppress("PrivatePropertyName")
    private class AjaxCallbackTask(private val view: IWebView, private val URL: String) : Runnable {
        override fun run() {
            view.loadUrl(URL)
        }

    }

    /**
     * Same as AjaxCallbackTask; kept separate for the fetch reply.
     */
    private class FetchCallbackTask(private val view: IWebView, private val URL: String) : Runnable {
        override fun run() {
            view.loadUrl(URL)
        }

    }


    /**
     * Action:   "post"，"get"
     * RequestBody:  body of "post"
     */
    private fun buildRequest(
        method: String,
        url: String,
        body: String,
        headers: Map<String, String>
    ): Request? {
        // The method is matched only in its exact upper or lower case spelling. Headers.of throws
        // on illegal header names or values, and performRequest's outer catch turns that into an
        // error reply.
        return when {
            (method == "GET" || method == "get") -> {
                Request.Builder()
                    .url(url)
                    .headers(Headers.of(headers))
                    .build()
            }

            (method == "POST" || method == "post") -> {
                Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaType.parse("application/json"), body))
                    .headers(Headers.of(headers))
                    .build()
            }
            else -> {
                null
            }
        }
    }

    /**
     * Builds a new object that carries only the two ids, each empty when absent, for
     * reportNetworkError to fill in.
     */
    private fun errorWithIds(model: JSONObject): JSONObject {
        return JSONObject()
            .put("xhrId", model.optString("xhrId", ""))
            .put("fetchId", model.optString("fetchId", ""))
    }

    /**
     * report pre request error
     */
    private fun reportPreRequestError(stage: String, message: String?) {
        // stage names the step that failed, e.g. "handleRequest" from performRequest's outer
        // catch. A null message is passed on as is.
        val event = UbtEvent(
            "hitch_pre_request_error",
            "hitch"
        )
        event.put("hitch_pre_request_error_stage", stage)
        event.put("hitch_pre_request_error_message", message)
        UbtTracker.getInstance().track(event)
    }

    companion object {
        /**
         * The same tag as PreRequestManager, so both classes log under one name.
         */
        private const val TAG = "H5Offline"
    }
}
