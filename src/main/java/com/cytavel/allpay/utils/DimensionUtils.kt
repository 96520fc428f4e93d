package com.cytavel.allpay.utils

import android.content.Context
import kotlin.math.roundToInt

/**
 * 尺寸单位转换工具类
 *
 * 提供不同尺寸单位之间的转换功能，支持 RPX（相对于屏幕宽度的单位）和 DP（密度无关像素）转换为 PX（像素）。
 * RPX 是基于屏幕宽度比例的单位，适配不同屏幕尺寸；DP 是密度无关像素，适配不同像素密度的屏幕。
 *
 *
 */
object DimensionUtils {

    /**
     * 将 RPX（相对像素）转换为 PX（像素）
     *
     * RPX 是一种基于屏幕宽度比例的单位，以 750px 为基准宽度。
     * 通过将 RPX 值乘以实际屏幕宽度与 750 的比例来计算对应的像素值。
     *
     * @param context Android 上下文对象，用于获取屏幕信息
     * @param rpxValue 要转换的 RPX 值
     * @return 转换后的像素值（四舍五入到整数）
     *
     * 示例：
     * ```
     * // 屏幕宽度为 1080px 时：
     * val px = DimensionUtils.rpxToPx(context, 100) // 约为 144px
     *
     * // 屏幕宽度为 750px 时：
     * val px = DimensionUtils.rpxToPx(context, 100) // 正好为 100px
     * ```
     */
    fun rpxToPx(context: Context, rpxValue: Int): Int {
        // 获取屏幕宽度像素值
        val screenWidth = context.resources.displayMetrics.widthPixels
        // 计算转换比例：屏幕宽度 / 750
        val ratio = screenWidth / 750f
        // 将 RPX 值转换为像素值并四舍五入
        return (rpxValue * ratio).roundToInt()
    }

    /**
     * 将 DP（密度无关像素）转换为 PX（像素）
     *
     * DP 是一种密度无关的单位，能够在不同像素密度的屏幕上保持相同的物理尺寸。
     * 转换公式：px = (dp * density + 0.5f) 取整
     *
     * @param context Android 上下文对象，用于获取屏幕密度信息
     * @param dpValue 要转换的 DP 值
     * @return 转换后的像素值（四舍五入）
     *
     * 示例：
     * ```
     * // 在 density = 2.0 的屏幕上（如 320dpi）：
     * val px = DimensionUtils.dpToPx(context, 16f) // 约为 32px
     *
     * // 在 density = 1.5 的屏幕上（如 240dpi）：
     * val px = DimensionUtils.dpToPx(context, 16f) // 约为 24px
     * ```
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        // 获取屏幕密度比例
        val scale = context.resources.displayMetrics.density
        // 将 DP 值转换为像素值，加 0.5f 后取整
        return (dpValue * scale + 0.5f).toInt()
    }

}
