package com.cytavel.adapter.compose

import android.view.View

/**
 * Gives a context-aware view its item view, or context only.
 */
internal interface ContextViewBinder {

    fun bindContextView(contextView: BaseContextAwareView, itemView: View)

    fun bindContext(contextView: BaseContextAwareView)
}
