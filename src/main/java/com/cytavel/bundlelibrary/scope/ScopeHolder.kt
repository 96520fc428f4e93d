/*
 * A CoroutineScope on the main dispatcher, backed by a SupervisorJob, so one failing child does
 * not cancel the others. cancel ends the scope for good, while cancelChildren leaves it usable for
 * new launches.
 */
package com.cytavel.bundlelibrary.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

class ScopeHolder(parent: Job? = null) : CoroutineScope {

    private val job = SupervisorJob(parent)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun cancel() {
        job.cancel()
    }

    fun cancelChildren() {
        job.cancelChildren()
    }

}
