/*
 * Encrypts a request body with RequestCrypto alone, signs it, and decrypts a successful reply,
 * with no per-session secret. The two secret-based interceptors hand requests here once their
 * static flag is set.
 */
package com.cytavel.networking.crypto

import com.cytavel.library.encrypt.RequestCrypto
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 动态秘钥不可用时使用的静态加密拦截器
 */
internal class StaticCryptoInterceptor(private val crypto: RequestCrypto) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        return try {
            // The plaintext body must be attached as a String tag; without one the cast throws and
            // the call fails with an IOException.
            val body = originRequest.tag(String::class.java) as String
            val encryptRequest = originRequest.newBuilder().also { requestBuilder ->
                val headers = crypto.signRequest(body)
                // header() replaces existing values of the same name, so signature headers
                // override any already on the request.
                headers.entries.forEach {
                    requestBuilder.header(it.key, it.value)
                }

                // The request is always sent as POST with the encrypted JSON body, whatever method
                // it had before.
                requestBuilder.post(
                    RequestBody.create(
                        JSON_MEDIA_TYPE,
                        crypto.encrypt(body)
                    )
                )
            }.build()
            val encryptedResponse = chain.proceed(encryptRequest)
            // The whole reply is read into memory and closed; a null body throws and surfaces as
            // an IOException.
            val encryptedResponseBody = encryptedResponse.body()?.string()!!
            // Only successful replies are decrypted; error bodies pass through as the server's
            // text.
            val originalResponseBody = if (encryptedResponse.isSuccessful) {
                crypto.decrypt(encryptedResponseBody)
            } else {
                encryptedResponseBody
            }
            // The rebuilt reply is always labeled JSON, regardless of the server's content type.
            encryptedResponse.newBuilder()
                .body(ResponseBody.create(JSON_MEDIA_TYPE, originalResponseBody))
                .build()
        } catch (e: Throwable) {
            // Non-IO failures from crypto or the casts are wrapped so callers only see
            // IOException.
            throw if (e is IOException) {
                e
            } else {
                IOException(e)
            }
        }
    }

    companion object {
        const val TAG = "StaticCryptoInterceptor"
        val JSON_MEDIA_TYPE: MediaType = MediaType.get("application/json; charset=UTF-8")
    }
}
