/*
 * Coroutine scope that runs on Dispatchers.Default under its own job, optionally as a child of a
 * given parent job.
 */
package com.cytavel.library.lego.engine.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class LayoutScope(parent: Job? = null) : CoroutineScope {

    /**
     * A supervisor job means one child's failure does not cancel the other children or the scope.
     */
    private val job: Job = SupervisorJob(parent)
    override val coroutineContext: CoroutineContext get() = Dispatchers.Default + job

    fun cancel() {
        job.cancel()
    }

    // Cancels the running children while keeping the scope itself usable
    fun cancelScope() {
        job.cancelChildren()
    }
}
