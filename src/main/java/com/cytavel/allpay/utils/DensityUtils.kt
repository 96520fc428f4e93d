package com.cytavel.allpay.utils

import android.content.Context

/**
 * 屏幕尺寸工具，dp 换算同 [DimensionUtils]
 */
object DensityUtils {

    @JvmStatic
    fun dpToPx(context: Context, dpValue: Float): Int = DimensionUtils.dpToPx(context, dpValue)

    @JvmStatic
    fun getScreenWidth(context: Context): Int =
        com.cytavel.publicbundle.util.DensityUtils.getScreenWidth(context)

    @JvmStatic
    fun screenWidth(context: Context): Int = getScreenWidth(context)

    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int = dpToPx(context, dpValue)

    @JvmStatic
    fun getScreenHeight(context: Context): Int =
        com.cytavel.publicbundle.util.DensityUtils.getScreenHeight(context)
}
