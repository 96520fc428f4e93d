/*
 * Runs coroutines on the IO dispatcher under a supervisor job, so one child's failure leaves its
 * siblings running.
 */
package com.eltatra.support.scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren

/**
 * 协程范围
 */
open class RoverCoroutineScope(
    job: Job? = null
) : CoroutineScope {

    /**
     * A job passed in becomes the supervisor's parent, so cancelling that job also cancels this
     * scope.
     */
    private val job: Job = if (job == null) SupervisorJob() else SupervisorJob(job)


    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO.plus(job)

    fun cancel(){
        job.cancel()
    }

    fun cancelChildren(){
        job.cancelChildren()
    }
}
