/*
 * Turns "rgba(r,g,b,a)" and "rgb(r,g,b)" strings into packed ARGB Int colors, with a color
 * resource as fallback. getColorValue picks a parser by prefix, ignoring case. Each parser takes
 * the text inside the parentheses, splits it on commas and packs the components with shifts. A
 * wrong component count or any parse exception returns the resolved fallback. A defaultColor of 0
 * gives a fallback of 0, which is fully transparent, with no resource lookup.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.cytavel.android.component.logger.core.Logger2

object ColorUtils {
    /**
     * 解析颜色值
     *
     * 无法解析时返回默认色值
     */
    fun getColorValue(
        context: Context,
        rgba: String?,
        @ColorRes defaultColor: Int
    ): Int {
        var color = if (defaultColor != 0) ContextCompat.getColor(context, defaultColor) else 0
        if (rgba.isNullOrBlank()) {
            // 为null或者空
            return color
        } else if (rgba.startsWith("rgba", true)) {
            // The rgba test has to come before the rgb test, because "rgba(" also starts with
            // "rgb" and would otherwise go to the three-component parser.
            return getColorFromRGBA(context, rgba, defaultColor)
        } else if (rgba.startsWith("rgb", true)) {
            return getColorFromRGB(context, rgba, defaultColor)
        }
        // Any other format, such as a hex string, gets the fallback.
        return color
    }

    /**
     * RGBA格式颜色解析
     *
     * 格式示例：rgba(244,196,198,1)
     */
    private fun getColorFromRGBA(
        context: Context,
        colorRGBA: String,
        @ColorRes defaultColor: Int
    ): Int {
        val defaultColorInt = if (defaultColor != 0) ContextCompat.getColor(context, defaultColor) else 0
        if (colorRGBA.isEmpty()) {
            return defaultColorInt
        }

        try {
            // Index 5 skips "rgba(" and length - 2 drops the closing character, so
            // "rgba(244,196,198,1)" leaves "244,196,198,1".
            val subStr = colorRGBA.substring(IntRange(5, colorRGBA.length - 2))
            val rgba = subStr.split(",").map {
                it.trim().toFloat()
            }

            if (rgba.count() != 4) {
                return defaultColorInt
            }

            // Alpha is a 0..1 fraction scaled to 0..255 and rounded, so 0.5 gives (127.5 +
            // 0.5).toInt() = 128; the red, green and blue floats are truncated.
            val colorAlpha = (rgba[3] * 255 + 0.5f).toInt() shl 24
            val colorRed = (rgba[0]).toInt() shl 16
            val colorGreen = (rgba[1]).toInt() shl 8
            val colorBlue = (rgba[2]).toInt()
            // Example: rgba(244,196,198,1) packs to 0xFFF4C4C6.
            return colorAlpha.or(colorRed).or(colorGreen).or(colorBlue)
        } catch (e: Exception) {
            Logger2.e(e.message)
            return defaultColorInt
        }

    }

    /**
     * RGB格式颜色解析
     *
     * 格式示例：rgb(244,196,198)
     */
    private fun getColorFromRGB(
        context: Context,
        colorRGB: String,
        @ColorRes defaultColor: Int
    ): Int {
        val defaultColorInt = if (defaultColor != 0) ContextCompat.getColor(context, defaultColor) else 0
        if (colorRGB.isEmpty()) {
            return defaultColorInt
        }

        try {
            // Index 4 skips "rgb("; components here must be integers, so "rgb(1.5,2,3)" throws and
            // returns the fallback.
            val subStr = colorRGB.substring(IntRange(4, colorRGB.length - 2))
            val rgb = subStr.split(",").map { it.trim().toInt() }

            if (rgb.count() != 3) {
                return defaultColorInt
            }

            // The rgb format has no alpha, so the result is always opaque.
            val colorAlpha = 0xff shl 24
            val colorRed = (rgb[0]).toInt() shl 16
            val colorGreen = (rgb[1]).toInt() shl 8
            val colorBlue = (rgb[2]).toInt()
            return colorAlpha.or(colorRed).or(colorGreen).or(colorBlue)
        } catch (e: Exception) {
            Logger2.e(e.message)
            return defaultColorInt
        }
    }
}
