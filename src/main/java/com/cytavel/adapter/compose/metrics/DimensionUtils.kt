package com.cytavel.adapter.compose.metrics

import android.content.res.Resources

object DimensionUtils {

    private val systemResources: Resources
        get() = Resources.getSystem()

    /**
     * Uses the system display density, not a context's. For example, 10dp at density 2.0 gives
     * (int)(20 + 0.5) = 20px.
     */
    fun dp2px(dp: Float): Int {
        val scale = systemResources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
