package com.cytavel.atlas.application.rx

import com.cytavel.startup.task.MainTask
import com.cytavel.thread.pool.HelloThreadPoolExecutor

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/**
 * Runs on the main thread because runOnMainThread returns true.
 */
class RxPlugin : MainTask() {
    override fun runOnMainThread(): Boolean = true

    /**
     * The pool is handed over through a lambda, so HelloThreadPoolExecutor.getInstanceLazy() is called each
     * time the hook is called rather than once here.
     */
    override fun run() {
        // Back the Rx scheduler with the app's shared thread pool
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(HelloThreadPoolExecutor.getInstanceLazy()) }
    }
}
