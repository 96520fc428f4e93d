/*
 * Lenient parsers that return a fallback value instead of throwing on empty or malformed input.
 */
package com.cytavel.messagekit.color

import android.graphics.Color

object ColorUtils2 {
    @JvmStatic
    fun parseIntOrZero(str: String?) =
        if (str.isNullOrEmpty()) 0 else {
            try {
                // Goes through BigDecimal, so "12.7" gives 12 and "abc" gives 0.
                str.toBigDecimalOrNull()?.toInt() ?: 0
            } catch (e: Exception) {
                0
            }
        }

    @JvmStatic
    fun parseColorOrDefault(colorStr: String?, defaultColor: String): Int {
        return if (colorStr.isNullOrEmpty()) {
            // defaultColor is parsed without a guard, so an invalid default still throws.
            Color.parseColor(defaultColor)
        } else {
            try {
                Color.parseColor(colorStr)
            } catch (e: Exception) {
                Color.parseColor(defaultColor)
            }
        }
    }
}
