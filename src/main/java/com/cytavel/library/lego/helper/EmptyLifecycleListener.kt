/*
 * A no-op LifeCycleListener, so subclasses override only the callbacks they need.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.protocol.LifeCycleListener

open class EmptyLifecycleListener : LifeCycleListener {

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }
}
