/*
 * Declares a single no-argument finish() callback for signalling that a task has completed.
 */
package com.cytavel.atlas.application.task

/**
 * 任务完成调用
 */
interface Finishable {
    fun finish()
}
