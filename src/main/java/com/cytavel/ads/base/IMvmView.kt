package com.cytavel.ads.base

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A component bound to a life cycle. Views use the life cycle of the activity (or other owner)
 * they run in.
 */
interface IMvmView : LifecycleObserver {
    val lifecycleOwner: LifecycleOwner
        get() {
            var ctx: Context? = (this as? View)?.context
            while (ctx != null) {
                if (ctx is LifecycleOwner) return ctx
                ctx = (ctx as? ContextWrapper)?.baseContext
            }
            throw IllegalStateException("${javaClass.name} has no LifecycleOwner")
        }
}
