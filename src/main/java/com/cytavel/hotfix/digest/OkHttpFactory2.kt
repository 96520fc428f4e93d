/*
 * Creates the OkHttp client for patch traffic, with 10 s connect, read and write timeouts and a 20
 * s limit on a whole call. It adds an HTTP cache only when the application is available.
 */
package com.cytavel.hotfix.digest

import android.app.Application
import okhttp3.Cache
import okhttp3.MediaType
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

fun createHttpClient(): OkHttpClient {
    val builder = OkHttpClient.Builder()
        .connectTimeout(10L, TimeUnit.SECONDS)
        .readTimeout(10L, TimeUnit.SECONDS)
        .writeTimeout(10L, TimeUnit.SECONDS)
        .callTimeout(20L, TimeUnit.SECONDS)

    // Before the application is set, the client is built without a cache.
    val appContext: Application? = TinkerManager.applicationLike?.getApplication()
    appContext?.let {
        val cacheDir = File(
            it.cacheDir,
            "$PATCH_DIR/http"
        ).ensureParentDir()
        // 10 × 1024 × 1024 = 10,485,760 bytes.
        val cacheSize = 10L * 1024 * 1024 // 10 MiB
        builder.cache(Cache(cacheDir, cacheSize))
    }
    return builder.build()
}

fun jsonMediaType(): MediaType? = MediaType.parse("application/json;charset=utf-8")
