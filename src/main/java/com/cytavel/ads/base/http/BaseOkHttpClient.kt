package com.cytavel.ads.base.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The ad library's OkHttp client: fixed time-outs plus the given interceptors (nulls skipped).
 */
object BaseOkHttpClient {

    private const val TIMEOUT_SECONDS = 15L

    fun create(vararg interceptors: Interceptor?): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        interceptors.filterNotNull().forEach { builder.addInterceptor(it) }
        return builder.build()
    }
}
