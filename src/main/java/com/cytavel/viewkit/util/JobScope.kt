package com.cytavel.viewkit.util

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The optional job is passed to SupervisorJob as its parent, so the scope's job is built from it
 * when given; cancelling here acts on that built job.
 */
class JobScope(job: Job? = null) : CoroutineScope {
    private val job: Job = if (job == null) {
        SupervisorJob()
    } else {
        SupervisorJob(job)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun cancelJob() {
        job.cancel()
    }

    fun cancelScope() {
        (job as CoroutineContext).cancel()
    }
}
