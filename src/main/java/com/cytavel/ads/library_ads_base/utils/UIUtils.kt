package com.cytavel.ads.library_ads_base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.ViewGroup

object UIUtils {

    /**
     * Walks the context wrappers down to the activity, or null when there is none.
     */
    fun findActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx != null) {
            if (ctx is Activity) return ctx
            ctx = (ctx as? ContextWrapper)?.baseContext ?: return null
        }
        return null
    }

    /**
     * Moves the container's children into the root view and puts the root view in their place,
     * so the root wraps the ad content.
     */
    fun insertRootToContentView(container: ViewGroup, advNativeRootView: ViewGroup) {
        (advNativeRootView.parent as? ViewGroup)?.removeView(advNativeRootView)
        val children = (0 until container.childCount).map { container.getChildAt(it) }
        container.removeAllViews()
        children.forEach { advNativeRootView.addView(it) }
        container.addView(advNativeRootView)
    }

    /**
     * Undoes insertRootToContentView: the root's children go back to the container.
     */
    fun removeRootFromContentView(container: ViewGroup, advNativeRootView: ViewGroup) {
        val children = (0 until advNativeRootView.childCount).map { advNativeRootView.getChildAt(it) }
        advNativeRootView.removeAllViews()
        container.removeView(advNativeRootView)
        children.forEach { container.addView(it) }
    }
}
