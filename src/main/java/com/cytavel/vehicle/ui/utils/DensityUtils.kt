package com.cytavel.vehicle.ui.utils

import android.content.Context
import android.content.res.Resources

/**
 * dp and sp to pixels; without a context, by the system's display metrics.
 */
object DensityUtils {

    @JvmStatic
    fun dip2px(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(context: Context, dp: Number): Int =
        com.cytavel.publicbundle.util.DensityUtils.dip2px(context, dp.toFloat())

    @JvmStatic
    fun dp2px(dp: Number): Int = dip2px(dp)

    @JvmStatic
    fun sp2px(sp: Number): Int = (sp.toFloat() * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = com.cytavel.publicbundle.util.DensityUtils.getScreenWidth(context)
}

/** This many dp, in pixels. */
val Number.dp: Int
    get() = DensityUtils.dip2px(this)
