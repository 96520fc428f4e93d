/*
 * Base class that ties itself to an activity's lifecycle. When the activity is a LifecycleOwner,
 * the class registers as an observer and routes resume, pause, stop and destroy events to open
 * handle* hooks for subclasses. On destroy, the default hook unregisters the observer. Activities
 * that are not LifecycleOwner receive no callbacks.
 */
package com.cytavel.rewardad.loader

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.rewardad.a.AdLogger
import java.lang.ref.WeakReference

/**
 *生命周期管理
 */
open class BaseLifecycle(context: Activity) : LifecycleObserver {
    /**
     * The reference is weak, so this observer does not keep the activity alive; both getters
     * return null once the activity is collected.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(context)
    private var isDestroyed = false

    private fun getLifecycleOwner(): LifecycleOwner? {
        return getContext() as? LifecycleOwner
    }

    protected fun getContext(): Context? {
        return activityRef.get()
    }

    protected fun getActivity(): Activity? {
        return activityRef.get()
    }

    init {
        val owner = getLifecycleOwner()

        if (owner == null) AdLogger.d("context 建议使用 lifecycleOwner")

        // Lifecycle observers must be added on the main thread, so construction on another thread
        // defers registration by posting it to the main looper.
        owner?.let { lifecycleOwner ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycleOwner.lifecycle.addObserver(this)
            } else {
                Handler(
                    Looper.getMainLooper()
                ).post {
                    lifecycleOwner.lifecycle.addObserver(this@BaseLifecycle)
                }
            }
        }
    }

    /**
     * The lifecycle runtime dispatches to these annotated private methods, and subclasses react by
     * overriding the handle* methods.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() {
        handleResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() {
        handleStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() {
        handlePause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() {
        handleDestroy()
    }

    protected open fun handleResume() {
        AdLogger.info("onResume")
    }

    protected open fun handleStop() {
        AdLogger.info("onStop")
    }

    protected open fun handlePause() {
        AdLogger.info("onPause")
    }

    /**
     * Overrides should call super, or the observer stays registered and isDestroyed is never set.
     */
    protected open fun handleDestroy() {
        AdLogger.info("onDestroy")
        isDestroyed = true
        getLifecycleOwner()?.lifecycle?.removeObserver(this)
    }
}
