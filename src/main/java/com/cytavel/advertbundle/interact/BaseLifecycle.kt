/*
 * Ties a subclass to the lifecycle of the Context it was built with. When that Context is a
 * LifecycleOwner, this observer is registered, and the annotated private methods forward
 * ON_RESUME, ON_PAUSE, ON_STOP and ON_DESTROY to overridable hooks. The Context is held only
 * weakly, so context returns null once it has been collected, and subclasses must allow for that.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.utils.LogUtils2
import java.lang.ref.WeakReference

/**
 * 生命周期
 */
open class BaseLifecycle(context: Context) : LifecycleObserver {
    private var destroyed = false
    private val contextRef: WeakReference<Context>

    protected val context: Context?
        get() = contextRef.get()

    private val lifecycleOwner: LifecycleOwner?
        get() {
            val context = context
            return if (context is LifecycleOwner) {
                context
            } else null
        }

    init {
        this.contextRef = WeakReference(context)
        val lifecycleOwner = lifecycleOwner
        if (null == lifecycleOwner) {
            LogUtils2.warn("context 建议使用 lifecycleOwner")
        }

        // addObserver is posted to the main looper when construction happens on another thread,
        // since androidx lifecycle registration must happen on the main thread.
        lifecycleOwner?.let {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycleOwner.lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post { lifecycleOwner.lifecycle.addObserver(this) }
            }
        }

    }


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
        LogUtils2.info("onResume")
    }

    protected open fun onStop() {
        LogUtils2.info("onStop")
    }

    protected open fun onPause() {
        LogUtils2.info("onPause")
    }

    /**
     * If the Context has already been collected, the owner is null and no observer is removed.
     */
    protected open fun onDestroy() {
        LogUtils2.info("onDestroy")
        this.destroyed = true
        val lifecycleOwner = lifecycleOwner
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }
}
