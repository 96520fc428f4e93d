package com.cytavel.viewkit.util

import android.view.View

import com.hello.rover.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

fun View.getViewScope(): CoroutineScope {
    val existing = getTag(R.id.hlph_view_coroutine_scope) as? CoroutineScope
    if (existing != null) {
        return existing
    }

    val scope = ViewScopeListener()
    // Only attached views cache the scope, since only they will get a detach callback to cancel
    // it.
    if (isAttachedToWindow) {
        addOnAttachStateChangeListener(scope)
        setTag(R.id.hlph_view_coroutine_scope, scope)
    } else {
        // Detached views get a scope that is cancelled at once and never cached, so each call
        // returns a new one.
        scope.cancel()
    }
    return scope
}
