package com.cytavel.logger.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Hears the whole app come to the foreground (its process lifecycle starts) and go to the
 * background (it stops).
 */
abstract class AppLifecycleCallback : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> onEnterForeground()
            Lifecycle.Event.ON_STOP -> onEnterBackground()
            else -> {}
        }
    }

    abstract fun onEnterForeground()

    abstract fun onEnterBackground()
}
