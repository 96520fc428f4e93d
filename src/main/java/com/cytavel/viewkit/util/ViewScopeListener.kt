/*
 * Main-thread coroutine scope that cancels itself and unhooks from its view when the view
 * detaches.
 */
package com.cytavel.viewkit.util

import android.view.View

import com.hello.rover.R

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 用于监听view，detach时取消scope
 */
internal class ViewScopeListener : View.OnAttachStateChangeListener, CoroutineScope {
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings.
     */
    private val scopeContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    override val coroutineContext: CoroutineContext
        get() = scopeContext

    override fun onViewAttachedToWindow(view: View) {
        // nothing
    }

    override fun onViewDetachedFromWindow(view: View) {
        coroutineContext.cancel()

        // Clearing the tag makes later getViewScope calls build a fresh scope, not reuse this
        // cancelled one.
        view.setTag(R.id.hlph_view_coroutine_scope, null)
        view.removeOnAttachStateChangeListener(this)
    }
}
