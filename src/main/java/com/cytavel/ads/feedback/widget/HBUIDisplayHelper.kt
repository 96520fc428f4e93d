package com.cytavel.ads.feedback.widget

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Screen sizes and dp conversion for the ad views.
 */
object HBUIDisplayHelper {

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Height available to a full-screen splash: the real screen height including the system bars,
     * or 0 when it can't be read.
     */
    @JvmStatic
    fun getSplashScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return 0
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        wm.defaultDisplay?.getRealMetrics(metrics) ?: return 0
        return metrics.heightPixels
    }

    /** The status bar's height from the platform's status_bar_height dimen, 0 when unknown. */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        context ?: return 0
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
