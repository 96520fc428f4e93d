/*
 * Converts between dp and pixels using the display density. dip2px and px2dip use the density
 * captured when the object first loads; the others read it on every call.
 */
package com.cytavel.ads.utils

import android.content.Context
import android.content.res.Resources

object DpUtils {

    var density: Float = Resources.getSystem().displayMetrics.density

    /**
     * dp转px的方法
     */
    fun dpToPxV2(context: Context, dp: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return Math.round(dp * scale)
    }


    @JvmStatic
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun px2dp(pxValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.density
        return pxValue / scale
    }

    @JvmStatic
    fun dip2px(dpValue: Float): Int {
        return (dpValue * density + 0.5f).toInt()
    }

    @JvmStatic
    fun px2dip(pxValue: Int): Float {
        return pxValue.toFloat() / density
    }
}
