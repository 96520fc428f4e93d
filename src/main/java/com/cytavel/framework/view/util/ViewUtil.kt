package com.cytavel.framework.view.util

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup

/**
 * Visibility shortcuts for views.
 */
object ViewUtil {

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun invisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Animates the layout change made next to the view (a margin or size set after this call). */
    @JvmStatic
    fun animateChange(view: View) {
        (view.parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
    }

    @JvmStatic
    fun prepareLayoutChange(view: View) {
        animateChange(view)
    }

    /** A string resource read through the view's context. */
    @JvmStatic
    fun getString(view: View, @androidx.annotation.StringRes resId: Int): String = view.context.getString(resId)

    /** A colour resource read through the view's context. */
    @JvmStatic
    fun getColor(view: View, @androidx.annotation.ColorRes resId: Int): Int =
        androidx.core.content.ContextCompat.getColor(view.context, resId)

    /** Runs the block unless a throttled or single-click block ran less than interval ms ago. */
    fun runThrottled(interval: Long, block: () -> Unit) {
        com.cytavel.library.lego.util.runThrottled(interval, block)
    }

    /** A click's work, run once per 500 ms however fast the taps come. */
    fun singleClick(block: () -> Unit) {
        runThrottled(500L, block)
    }
}
