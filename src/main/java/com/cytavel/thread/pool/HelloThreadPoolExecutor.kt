package com.cytavel.thread.pool

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's shared background pool, made on first use: as many core threads as processors,
 * idle ones let go after a minute.
 */
object HelloThreadPoolExecutor {
    private val pool: ExecutorService by lazy {
        val threads = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        val count = AtomicInteger()
        ThreadPoolExecutor(
            threads, threads, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(),
            ThreadFactory { r -> Thread(r, "hello-pool-" + count.incrementAndGet()).apply { isDaemon = true } }
        ).apply { allowCoreThreadTimeOut(true) }
    }

    fun getInstanceLazy(): ExecutorService = pool

    fun getInstance(): ExecutorService = pool
}
