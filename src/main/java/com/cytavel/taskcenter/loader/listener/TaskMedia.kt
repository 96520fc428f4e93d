/*
 * Releasable media that loads by suspending, exposes its view and swaps adapters.
 */
package com.cytavel.taskcenter.loader.listener

import android.view.View

interface TaskMedia: TaskReleasable {
    suspend fun loadMediaSuspend(): Int
    val mediaView: View
    fun updateResultAdapter(adapter: TaskAdapter)
}
