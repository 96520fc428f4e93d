package com.cytavel.viewkit.util

import android.view.View

/**
 * Visibility helpers that only touch the view when its visibility really changes.
 */
object ViewVisibilityUtils {

    @JvmStatic
    fun show(view: View?) {
        setVisibility(view, View.VISIBLE)
    }

    /**
     * Hides the view without keeping its space.
     */
    @JvmStatic
    fun hide(view: View?) {
        setVisibility(view, View.GONE)
    }

    @JvmStatic
    fun gone(view: View?) {
        setVisibility(view, View.GONE)
    }

    @JvmStatic
    fun invisible(view: View?) {
        setVisibility(view, View.INVISIBLE)
    }

    private fun setVisibility(view: View?, visibility: Int) {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    }
}
