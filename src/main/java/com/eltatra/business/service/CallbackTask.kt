/*
 * Wraps a plain callback so it can be run as a suspending task.
 */
package com.eltatra.business.service

internal class CallbackTask (
    private val callback: () -> Unit
) {
    /**
     * Runs the callback directly; nothing here suspends.
     */
    suspend operator fun invoke() {
        callback()
    }
}
