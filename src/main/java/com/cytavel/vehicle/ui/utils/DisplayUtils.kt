package com.cytavel.vehicle.ui.utils

import android.content.Context

/**
 * The screen's height and the navigation bar's height, in pixels (dp and width: [DensityUtils]).
 */
object DisplayUtils {

    @JvmStatic
    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** 0 where the system has no navigation bar height. */
    @JvmStatic
    fun navigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
