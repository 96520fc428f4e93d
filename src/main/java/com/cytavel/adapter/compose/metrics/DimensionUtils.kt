package com.cytavel.adapter.compose.metrics

import android.content.res.Resources
import kotlin.math.ceil

object DimensionUtils {

    private val systemResources: Resources
        get() = Resources.getSystem()

    /**
     * Uses the system display density, not a context's. For example, 10dp at density 2.0 gives
     * ceil(20 + 0.5) = 21px.
     */
    fun dp2px(dp: Float): Int {
        val scale = systemResources.displayMetrics.density
        return ceil((dp * scale + 0.5f).toDouble()).toInt()
    }
}
