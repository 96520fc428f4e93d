/*
 * Provides an OkHttp interceptor that logs requests and responses when the build is not a release.
 * In release builds the chain passes straight through. Otherwise it times the call with nanoTime
 * and prints text bodies (json, xml, plain and html subtypes), pretty-printing JSON through
 * getJsonString. For any other body it prints an omission note instead. Logging reads a text
 * response body and uses it up, so that body is replaced with a new one holding the printed
 * string.
 */
package com.cytavel.ads.base.http.intercept

import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HttpLoggingIntercept {

    private val LINE_SEPARATOR: String = System.getProperty("line.separator") ?: "\n"

    /**
     * Spread into the last two %s slots of the non-text formats: first a line break, then the
     * omission note.
     */
    private val OMITTED_REQUEST = arrayOf(LINE_SEPARATOR, "Omitted request body")
    private val OMITTED_RESPONSE = arrayOf(LINE_SEPARATOR, "Omitted response body")

    fun create() = Interceptor { chain ->
        val request = chain.request()

        if (AdsUtil.adsConfig.isRelease) {
            // release环境下不输出日志
            return@Interceptor chain.proceed(request)
        }

        val t1 = System.nanoTime()//请求发起的时间
        // Null when the request has no body or no content type, which selects the omitted-body
        // branch.
        val requestSubtype = request.body()?.contentType()?.subtype()
        var log = when {
            // This is a substring match, so a subtype such as vnd.api+json counts as text, while
            // octet-stream does not.
            requestSubtype != null && (requestSubtype.contains("json") || requestSubtype.contains("xml")
                    || requestSubtype.contains("plain") || requestSubtype.contains("html")) ->
                String.format(
                    "Sending request %s on %s%n%s%s",
                    request.url(), chain.connection(), request.headers(), bodyToString(request)
                )
            else ->
                String.format(
                    "Sending request %s on %s%n%s%s%s",
                    request.url(), chain.connection(), request.headers(), *OMITTED_REQUEST
                )
        }

        // The request log is built earlier but printed only after the response arrives; if proceed
        // throws, nothing is logged.
        val response = chain.proceed(request)

        val t2 = System.nanoTime()//收到响应的时间

        //这里不能直接使用response.body()的方法，
        //因为response.body()返回的是一个一次性的流，读取一次后就没有了。
        //为了不影响程序的执行，必须创建一个新的response对象
        val responseHeaders = response.headers().toString()

        val body = response.body()

        val responseSubtype = response.body()?.contentType()?.subtype()

        return@Interceptor when {
            responseSubtype != null && (responseSubtype.contains("json") || responseSubtype.contains("xml")
                    || responseSubtype.contains("plain") || responseSubtype.contains("html")) -> {
                // string() consumes the one-shot body, so it can't be read again further down the
                // chain; a null body yields an empty string.
                val string = getJsonString(body?.string())

                logd(log)
                // Elapsed nanoseconds divided by 1e6 give milliseconds; for example, 12,345,678 ns
                // prints as 12.3ms.
                log = String.format(
                    "Received response for %s in %.1fms%n%s%s",
                    response.request().url(), (t2 - t1) / 1e6, responseHeaders, string
                )
                logd(log)

                val mediaType = body?.contentType()

                // Later readers get the printed text, including any JSON indentation, under the
                // original media type.
                val newResponseBody = ResponseBody.create(mediaType, string)

                response.newBuilder().body(newResponseBody).build()
            }
            else -> {
                logd(log)
                log = String.format(
                    "Received response for %s in %.1fms%n%s%s%s",
                    response.request().url(), (t2 - t1) / 1e6, responseHeaders, *OMITTED_RESPONSE
                )
                logd(log)
                response
            }
        }
    }


    /**
     * Writes the request body into an okio Buffer, reads it as UTF-8 and formats it; a bodiless
     * request gives an empty string, and an IOException becomes a short JSON-like error text.
     */
    private fun bodyToString(request: Request): String {
        return try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            if (copy.body() == null) return ""
            copy.body()?.writeTo(buffer)
            getJsonString(buffer.readUtf8())
        } catch (e: IOException) {
            "{\"err\": \"" + e.message + "\"}"
        }

    }

    /**
     * Indents by 4 spaces when the text starts with { or [, and returns an empty string for null
     * or empty input. Any other text, or JSON that fails to parse, comes back unchanged, and that
     * includes text with leading whitespace.
     */
    private fun getJsonString(msg: String?): String {
        if (msg.isNullOrEmpty()) return ""
        return try {
            when {
                msg.startsWith("{") -> {
                    JSONObject(msg).toString(4)
                }
                msg.startsWith("[") -> {
                    JSONArray(msg).toString(4)
                }
                else -> {
                    msg
                }
            }
        } catch (e: JSONException) {
            msg
        }
    }

}
