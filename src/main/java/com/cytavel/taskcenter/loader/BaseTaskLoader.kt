/*
 * Ties a loader to the lifecycle of the context it is built with. When that context is a
 * LifecycleOwner, the instance registers itself as an observer during construction, and forwards
 * resume, pause, stop and destroy events to open hooks that subclasses override.
 */
package com.cytavel.taskcenter.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.taskcenter.ext.Logger2
import java.lang.ref.WeakReference

@Suppress("ProtectedInFinal", "MemberVisibilityCanPrivate")
open class BaseTaskLoader(context: Context) : LifecycleObserver {

    private var destroyed = false
    /**
     * Held weakly so the loader does not keep the context alive, which means getContext can return
     * null once it is collected.
     */
    private val contextRef = WeakReference(context)
    protected fun getContext() = contextRef.get()

    /**
     * Lifecycle events arrive only when the context itself implements LifecycleOwner; any other
     * context gets a warning and no callbacks.
     */
    private fun getOwner(): LifecycleOwner? {
        val context = getContext()
        return context as? LifecycleOwner
    }

    init {
        val owner = getOwner()
        if (owner == null) {
            Logger2.warn("context 建议使用 lifecycleOwner")
        }
        owner?.also {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                observeLifecycle(it)
            } else {
                // Observers must be registered on the main thread
                Handler(Looper.getMainLooper()).post {
                    observeLifecycle(it)
                }
            }
        }
    }

    private fun observeLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    /**
     * The annotated private methods only forward to the open hooks, so subclasses override
     * onResume and the others rather than these methods.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() {
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() {
        onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() {
        onDestroy()
    }

    protected open fun onResume() {
        Logger2.debug("onResume")
    }

    protected open fun onStop() {
        Logger2.debug("onStop")
    }

    protected open fun onPause() {
        Logger2.debug("onPause")
    }

    protected open fun onDestroy() {
        Logger2.debug("onDestroy")
        destroyed = true
        // Overrides of onDestroy must call super to unregister; if the context is already
        // collected, no owner is found and removal is skipped.
        getOwner()?.lifecycle?.removeObserver(this)
    }
}
