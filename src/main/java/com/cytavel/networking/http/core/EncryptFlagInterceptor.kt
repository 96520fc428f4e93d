package com.cytavel.networking.http.core

import okhttp3.Interceptor
import okhttp3.Response

/**
 * First own step of every client. A call built against the placeholder base URL
 * (ApiConstants.baseUrl) is sent to the current address of its body's UrlProvider. With the flag set, a signed body marked for encryption is
 * replaced by its encrypted form. Every reply is stamped with the call's action and start time
 * (inner_action, inner_start_time) and carries its okhttp Response to the reply converter.
 */
internal class EncryptFlagInterceptor(private val encryptEnabled: Boolean) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val body = request.body()
        if (body is RequestBodyProxy && request.url().toString().startsWith(ApiConstants.baseUrl)) {
            request = request.newBuilder().url(body.provider.url()).build()
        }
        if (encryptEnabled && body is RequestBodyProxy && body.encryptEnabled) {
            body.encrypt(NetworkManager.requestCrypto)
        }
        val startTime = System.currentTimeMillis()
        val action = (body as? RequestBodyProxy)?.action ?: request.url().encodedPath()
        val response = chain.proceed(request)
        val stamped = response.newBuilder()
            .header("inner_action", action)
            .header("inner_start_time", startTime.toString())
            .build()
        val responseBody = stamped.body() ?: return stamped
        return stamped.newBuilder().body(InnerResponseBody(stamped, responseBody)).build()
    }
}
