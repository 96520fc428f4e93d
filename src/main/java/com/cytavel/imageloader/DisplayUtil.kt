package com.cytavel.imageloader

import android.content.res.Resources

/**
 * Screen density helpers for sizing image requests; they read the system display metrics, so no
 * context is needed.
 */
object DisplayUtil {

    @JvmStatic
    fun getDensity(): Float = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * getDensity() + 0.5f).toInt()
}
