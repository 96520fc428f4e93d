package com.cytavel.vehicle.ui.utils

import android.content.Context

/**
 * The screen's size and the navigation bar's height, in pixels.
 */
object DisplayUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Number): Int = DensityUtils.dip2px(context, dp)

    @JvmStatic
    fun screenWidth(context: Context): Int = DensityUtils.getScreenWidth(context)

    @JvmStatic
    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** 0 where the system has no navigation bar height. */
    @JvmStatic
    fun navigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
