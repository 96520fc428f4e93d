package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Activity checks of the card engine's bridges and dialogs (the parser package has its own
 * ActivityUtils for sizes and status codes).
 */
object ActivityUtils {

    /**
     * The activity behind a context, unwrapping ContextWrappers; null for an application context.
     */
    fun findActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }

    fun getActivity(context: Context?): Activity? = findActivity(context)

    /**
     * True while the activity exists and is neither finishing nor destroyed.
     */
    fun isActivityAlive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    fun isActivityAlive(context: Context?): Boolean = isActivityAlive(findActivity(context))

    /**
     * True while the activity is resumed (for lifecycle owners), or else while it has window focus.
     */
    fun isActivityForeground(activity: Activity?): Boolean {
        if (!isActivityAlive(activity)) return false
        val owner = activity as? LifecycleOwner
        if (owner != null) {
            return owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
        return activity!!.hasWindowFocus()
    }

    fun isValid(activity: Activity?): Boolean = isActivityAlive(activity)

    /**
     * A context is valid when it is not an activity context, or when its activity is alive.
     */
    fun isValid(context: Context?): Boolean {
        if (context == null) return false
        val activity = findActivity(context) ?: return true
        return isActivityAlive(activity)
    }
}
