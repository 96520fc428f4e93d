/*
 * Reads the window views and window layout params held by the hidden framework class
 * WindowManagerGlobal through reflection. Both reads return an empty list when the class, instance
 * or field can't be reached. Callers such as WindowOverlapChecker rely on the two lists being
 * index-aligned.
 */
package com.cytavel.platform.balance.util

import android.view.View
import android.view.WindowManager
import com.cytavel.allpay.utils.PayLogger
import java.lang.reflect.Field

object WindowManagerReflector {
    /**
     * Each reflective handle is resolved once on first access and then cached. An initializer that
     * throws caches nothing and is retried on the next access.
     */
    private val windowManagerGlobalClass: Class<*>? by lazy(LazyThreadSafetyMode.NONE) {
        runCatching { Class.forName("android.view.WindowManagerGlobal") }.getOrNull()
    }

    private val windowManagerGlobalInstance: Any? by lazy(LazyThreadSafetyMode.NONE) {
        // A missing method throws here, inside the caller's runCatching, so the failure is logged
        // and an empty list is returned.
        windowManagerGlobalClass?.getMethod("getInstance")?.invoke(null)
    }

    private val mViewsField: Field? by lazy(LazyThreadSafetyMode.NONE) {
        windowManagerGlobalClass?.getDeclaredField("mViews")?.apply { isAccessible = true }
    }

    private val mParamsField: Field? by lazy(LazyThreadSafetyMode.NONE) {
        windowManagerGlobalClass?.getDeclaredField("mParams")?.apply { isAccessible = true }
    }

    fun getViews(): List<View> {
        return runCatching {
            // This return leaves getViews directly, because runCatching is inline, so a missing
            // instance or field skips both the logging and getOrElse.
            val instance = windowManagerGlobalInstance ?: return emptyList()
            val field = mViewsField ?: return emptyList()
            (field.get(instance) as? List<View>) ?: ArrayList()
        }.onFailure { error ->
            PayLogger.error("WindowManager getViews error = ${error.message}")
        }.getOrElse { emptyList() }
    }

    fun getLayoutParams(): List<WindowManager.LayoutParams> {
        return runCatching {
            val instance = windowManagerGlobalInstance ?: return emptyList()
            // If the cast fails, the result is an empty list rather than an exception; the same
            // holds in getViews.
            val field = mParamsField ?: return emptyList()
            (field.get(instance) as? List<WindowManager.LayoutParams>) ?: emptyList()
        }.onFailure { error ->
            PayLogger.error("WindowManager getParams error = ${error.message}")
        }.getOrElse { emptyList() }
    }
}
