package com.cytavel.viewkit.util

import android.content.res.Resources
import android.util.TypedValue

/**
 * dp/sp to pixel conversions against the system display metrics, so they work without a Context.
 */
object DimensionUtils {

    /** Width in dp of the design draft that adaptTo* scales against. */
    private const val DESIGN_WIDTH_DP = 375f

    private val resources: Resources
        get() = Resources.getSystem()

    private val density: Float
        get() = resources.displayMetrics.density

    /**
     * dp to whole pixels, rounded to the nearest pixel, e.g. 1dp at density 2.75 gives 3px.
     */
    @JvmStatic
    fun dpToPx(dp: Number): Int = (dp.toFloat() * density + 0.5f).toInt()

    @JvmStatic
    fun dpToPxInt(dp: Number): Int = dpToPx(dp)

    /**
     * dp to exact (fractional) pixels.
     */
    @JvmStatic
    fun dpToPxFloat(dp: Number): Float = dp.toFloat() * density

    /**
     * dp to pixels with the half-pixel rounding offset kept, as a float.
     */
    @JvmStatic
    fun dpToPxFloatOffset(dp: Number): Float = dp.toFloat() * density + 0.5f

    /**
     * sp to pixels, following the user's font scale.
     */
    @JvmStatic
    fun spToPx(sp: Number): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics)

    /**
     * Takes a size in dp and returns the pixels it spans (same as dpToPx).
     */
    @JvmStatic
    fun toDp(dp: Number): Int = dpToPx(dp)

    /**
     * Scales a pixel size by the user's font scale.
     */
    @JvmStatic
    fun scaleToInt(px: Int): Int = (px * resources.configuration.fontScale + 0.5f).toInt()

    @JvmStatic
    fun scaleToFloat(px: Float): Float = px * resources.configuration.fontScale

    /**
     * Scales a pixel size from the 375dp design width to the current screen width.
     */
    @JvmStatic
    fun adaptToInt(px: Int): Int = (adaptToFloat(px.toFloat()) + 0.5f).toInt()

    @JvmStatic
    fun adaptToFloat(px: Float): Float {
        val metrics = resources.displayMetrics
        val screenWidthDp = metrics.widthPixels / metrics.density
        return px * screenWidthDp / DESIGN_WIDTH_DP
    }
}
