/*
 * Wraps a ResponseBody and passes length, type and source straight through, while also carrying
 * the request's action name and start time.
 */
package com.cytavel.networking.http.core

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

class TimedResponseBody(private val responseBody: ResponseBody, val action: String, val startTime: Long) : ResponseBody() {
    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun source(): BufferedSource {
        return responseBody.source()
    }

}
