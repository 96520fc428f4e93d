package com.cytavel.viewkit.util

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.bg
import kotlinx.coroutines.ce
import kotlinx.coroutines.ch
import kotlinx.coroutines.dh

/**
 * The optional job is passed to dh.a, so the scope's job is built from it when given; cancelling
 * here acts on that built job.
 */
class JobScope(job: ce? = null) : CoroutineScope {
    private val job: ce = if (job == null) {
        dh.a()
    } else {
        dh.a(job)
    }

    override val coroutineContext: CoroutineContext
        get() = bg.d() + job

    fun cancelJob() {
        ce.a_2.a(job)
    }

    fun cancelScope() {
        ch.a(job)
    }
}
