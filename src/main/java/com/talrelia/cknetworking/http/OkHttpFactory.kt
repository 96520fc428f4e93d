package com.talrelia.cknetworking.http

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** Plain HTTP clients for calls outside the gateway (config files, uploads). */
object OkHttpFactory {
    private const val DEFAULT_TIMEOUT_SECONDS = 30

    /** A client whose connect, read and write timeouts are each the given seconds. */
    @JvmStatic
    @JvmOverloads
    fun createClient(timeoutSeconds: Int = DEFAULT_TIMEOUT_SECONDS): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .build()
}
