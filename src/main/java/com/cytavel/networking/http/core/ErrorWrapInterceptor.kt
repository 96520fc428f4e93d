/*
 * Intercepts OkHttp calls whose body is a RequestBodyProxy. Such a request is tagged with the
 * proxy's plain JSON, and any failure is rethrown as the same network exception type with the host
 * and action appended to the message. Other requests proceed untouched.
 */
package com.cytavel.networking.http.core

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

internal class ErrorWrapInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body()
        return when (requestBody) {
            is RequestBodyProxy -> try {
                // The String tag lets downstream code read the plain JSON through request.tag,
                // even when the proxy now holds an encrypted body.
                chain.proceed(
                    request
                        .newBuilder()
                        .tag(
                            String::class.java,
                            requestBody.json
                        ).build()
                )
            } catch (e: Exception) {
                val msg: String
                try {
                    // For example, message "timeout", host h and action a give "timeout - url h
                    // -a"; a null message appears as "null".
                    msg = e.message + " - url " + request.url().host() + " -" + requestBody.action
                } catch (e1: Exception) {
                    throw IOException(e1.message.toString()).initCause(e)
                }
                // Timeout, connect, unknown-host and no-route errors keep their type, so callers
                // that catch those types still match; any other exception becomes an IOException.
                when (e) {
                    is SocketTimeoutException -> throw SocketTimeoutException(msg).initCause(
                        e
                    )
                    is ConnectException -> throw ConnectException(msg).initCause(e)
                    is UnknownHostException -> throw UnknownHostException(msg).initCause(
                        e
                    )
                    is NoRouteToHostException -> throw NoRouteToHostException(msg).initCause(
                        e
                    )
                    else -> throw IOException(msg).initCause(e)
                }
            }
            else -> chain.proceed(request)
        }
    }
}
