package com.cytavel.atlas.application.rx

import com.cytavel.startup.task.MainTask
import com.cytavel.thread.pool.ThreadPoolProvider

import io.reactivex.d.a_2
import io.reactivex.e.b

/**
 * Runs on the main thread because runOnMainThread returns true.
 */
class RxPlugin : MainTask() {
    override fun runOnMainThread(): Boolean = true

    /**
     * The pool is handed over through a lambda, so ThreadPoolProvider.instanceLazy is read each
     * time the hook is called rather than once here.
     */
    override fun run() {
        // Back the Rx scheduler with the app's shared thread pool
        a_2.c { b.a(ThreadPoolProvider.instanceLazy) }
    }
}
