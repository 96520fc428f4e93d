package com.cytavel.networking.http.core

import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * A reply body that keeps the okhttp Response it came with, so the reply converter can read the
 * reply's headers. Retrofit hands converters its own wrapper, whose delegate is this body.
 */
internal class InnerResponseBody(val response: Response, private val delegate: ResponseBody) : ResponseBody() {
    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun source(): BufferedSource = delegate.source()

    companion object {
        /** The okhttp Response behind a body given to a converter. */
        fun responseOf(value: ResponseBody): Response {
            var body: Any? = value
            while (body != null && body !is InnerResponseBody) {
                val field = generateSequence<Class<*>>(body.javaClass) { it.superclass }
                    .mapNotNull { c -> c.declaredFields.firstOrNull { ResponseBody::class.java.isAssignableFrom(it.type) } }
                    .firstOrNull() ?: break
                field.isAccessible = true
                body = field.get(body)
            }
            return (body as? InnerResponseBody)?.response
                ?: throw java.io.IOException("reply body carries no response")
        }
    }
}
