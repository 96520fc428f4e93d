/*
 * Lifecycle contract for a custom component: only createView must be implemented, and the other
 * hooks default to doing nothing.
 */
package com.cytavel.magiccube.v2.bridge

import android.content.Context

interface Component<VIEW> {

    fun createView(context: Context): VIEW

    fun onAttachedToWindow() {}

    fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {}

    fun onVisibilityChanged(hasVisible: Boolean) {}

    fun onDetachedFromWindow() {}

    fun release() {}
}
