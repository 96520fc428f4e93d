package com.cytavel.platform.scan.v2.booltooth

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Runs [onDestroy] once when the observed owner is destroyed, then stops observing.
 */
class SimpleLifecycleObserver(private val onDestroy: () -> Unit) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        onDestroy()
    }
}
