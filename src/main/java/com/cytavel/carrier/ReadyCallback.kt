/*
 * Callback that SdkStateTracker invokes once its readiness condition is met.
 */
package com.cytavel.carrier

interface ReadyCallback {
    fun onReady()
}
