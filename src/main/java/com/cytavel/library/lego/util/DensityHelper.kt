package com.cytavel.library.lego.util

import android.content.res.Resources

internal object DensityHelper {

    private val systemResources: Resources
        get() = Resources.getSystem()

    /**
     * dp转px
     * @param dp dp值
     */
    fun dpToPx(dp: Float): Int {
        // The added 0.5 followed by truncation rounds to the nearest pixel, e.g. density 2 and 10
        // dp give 20.
        return (systemResources.displayMetrics.density * dp + 0.5f).toInt()
    }
}
