package com.cytavel.library.lego.util

import android.content.res.Resources
import kotlin.math.ceil

internal object DensityHelper {

    private val systemResources: Resources
        get() = Resources.getSystem()

    /**
     * dp转px
     * @param dp dp值
     */
    fun dpToPx(dp: Float): Int {
        // The added 0.5 followed by ceil rounds up by about one extra pixel, e.g. density 2 and 10
        // dp give 21.
        return ceil((systemResources.displayMetrics.density * dp + 0.5f).toDouble()).toInt()
    }
}
