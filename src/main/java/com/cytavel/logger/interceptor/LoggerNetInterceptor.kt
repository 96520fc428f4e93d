/*
 * Records failed OkHttp calls whose JSON body carries a string "action" field, but only while the
 * network-log upload switch is on. intercept reads the body, pulls out the action and forwards the
 * call. Only when proceed throws does it take an ApiRequest from PageRouteTracker, fill it with
 * the action, start time, network type and body, and close it through finishRequest. It then asks
 * the tracker to flush once its buffer is full. The exception is always rethrown, so callers see
 * the same failure, and successful calls are not recorded here.
 */
package com.cytavel.logger.interceptor

import android.content.Context
import android.text.TextUtils
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.logger.entity.ApiRequest
import com.cytavel.logger.facade.HelloLogCore
import com.cytavel.logger.helper.ConfigSwitches
import com.cytavel.logger.lifecycle.PageRouteTracker
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class LoggerNetInterceptor(private var context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!ConfigSwitches.isNetworkLogUploadInTime()){
            return chain.proceed(chain.request())
        }
        val origin = chain.request()
        var actionStr: String? = null
        // Null for bodiless or non-JSON requests, which then pass through untouched.
        val body = readRequestBody(origin)
        if (TextUtils.isEmpty(body)) {
            return chain.proceed(origin)
        }
        try {
            // Throws JSONException when the body is not a JSON object or lacks "action"; the catch
            // leaves actionStr null, so the call proceeds unlogged. A non-string action, such as a
            // number, is also ignored.
            val json = JSONObject(body).get("action")
            if (json is String) {
                actionStr = json
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(actionStr)) {
            return chain.proceed(origin)
        }
        // Taken before proceed so the recorded duration covers the whole failed call.
        val requestTime = System.currentTimeMillis()
        try {
            return chain.proceed(origin)
        } catch (e: Exception) {
            // Falls back to toString, which includes the class name, so the message is never empty
            // and finishRequest marks the request failed.
            val message = if (e.message.isNullOrEmpty()) e.toString() else e.message
            val networkType = NetworkUtils.getNetworkType(context)
            // Failed requests are only recorded while a network connection exists
            if (networkType != "disconnect") {
                // Null while the tracker is disabled, which happens after the app enters
                // background; then nothing is recorded.
                val request = PageRouteTracker.createRequest()
                if (request != null) {
                    request.action = actionStr?:""
                    request.start = HelloLogCore.dateTimeFormat.format(
                        Date(requestTime)
                    )
                    request.network = networkType
                    request.body = body ?: ""
                    finishRequest(
                        request,
                        message,
                        requestTime,
                        System.currentTimeMillis()
                    )
                    PageRouteTracker.flushIfFull()
                }
            }
            throw e
        }
    }

    private fun finishRequest(
        request: ApiRequest,
        errorMSg: String?,
        start: Long,
        end: Long
    ) {
        request.end = HelloLogCore.dateTimeFormat.format(Date())
        request.duration = end - start
        request.errorMSg = errorMSg ?:""
        // An empty error message is recorded as "ok"; failed calls always pass a non-empty
        // message.
        if (request.errorMSg.isNullOrEmpty()) {
            request.state =  "ok"
        } else {
            request.state =  "failed"
        }
    }

    private fun readRequestBody(request: Request): String? {
        val requestBody = request.body()
        val buffer = Buffer()
        try {
            if (requestBody == null) return null
            val contentType = requestBody.contentType() ?: return null
            // Only a body whose content type equals the companion's JSON media type is read; any
            // other type yields null.
            if (contentType != JSON_MEDIA_TYPE) return null
            requestBody.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            buffer.close()
        }
        return null
    }

    companion object {
        private val JSON_MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8")
        private const val TRACE_ID = "traceid"

        val mediaType: MediaType
            get() = JSON_MEDIA_TYPE
    }


}
