package com.cytavel.vehicle.ui.widget.guideview

import android.content.Context

/** Density conversions for the vehicle widgets. */
object DimenUtil {
    /** dp to whole pixels, rounded to the nearest. */
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
