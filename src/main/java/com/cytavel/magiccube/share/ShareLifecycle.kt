/*
 * Callbacks that ScopedInstanceCache forwards to each cached instance.
 */
package com.cytavel.magiccube.share

interface ShareLifecycle {

    fun onPausedChanged(paused: Boolean)

    fun onStoppedChanged(stopped: Boolean)

    fun release()
}
