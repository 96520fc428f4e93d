package com.cytavel.viewkit.util

import android.view.View

import com.hello.rover.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.aq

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
        // Detached views get a scope passed straight to aq.a and never cached, so each call
        // returns a new one.
        aq.a(scope)
    }
    return scope
}
