package com.cytavel.magiccube.parser.engine

import android.graphics.Color

/**
 * DSL colours to ARGB ints: "#RGB", "#RRGGBB", "#AARRGGBB", "rgb(r, g, b)", "rgba(r, g, b, a)"
 * (a from 0 to 1) and the platform's colour names. Anything else is transparent.
 */
object ColorParser {

    fun parseColor(color: String?): Int {
        val text = color?.trim()
        if (text.isNullOrEmpty()) return Color.TRANSPARENT
        return try {
            when {
                text.startsWith("#") && text.length == 4 -> {
                    val r = text[1]; val g = text[2]; val b = text[3]
                    Color.parseColor("#$r$r$g$g$b$b")
                }
                text.startsWith("rgba(", ignoreCase = true) || text.startsWith("rgb(", ignoreCase = true) -> {
                    val parts = text.substring(text.indexOf('(') + 1, text.lastIndexOf(')')).split(",").map { it.trim() }
                    val alpha = if (parts.size > 3) (parts[3].toFloat() * 255).toInt().coerceIn(0, 255) else 255
                    Color.argb(alpha, parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
                }
                else -> Color.parseColor(text)
            }
        } catch (e: Exception) {
            Color.TRANSPARENT
        }
    }
}
