package com.cytavel.component.cache.executor

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Threads of the cache: one background thread for disk work, so async calls run in order.
 */
class AppExecutors(
    val diskExecutor: Executor = Executors.newSingleThreadExecutor { r -> Thread(r, "hello-cache-disk").apply { isDaemon = true } }
)
