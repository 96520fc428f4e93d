/*
 * Provides string-to-number parsing with fallbacks, distance and duration text in the default
 * locale, a Glide bitmap height probe and a move-to-front list helper.
 */
package com.eltatra.business.map.image

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

fun String.parseDoubleOrNull(): Double? {
    return try {
        toDouble()
    } catch (e: NumberFormatException) {
        null
    }
}

// 解析失败时返回 1.0
fun String.parseDoubleRounded(): Double {
    return try {
        // Rounds half-up to one decimal, so "2.45" gives 2.5; unparsable text yields 1.0.
        BigDecimal(this).setScale(1, RoundingMode.HALF_UP).toDouble()
    } catch (e: NumberFormatException) {
        1.0
    }
}

fun String.parseDoubleOr(fallback: Double = 0.0): Double {
    return parseDoubleOrNull() ?: fallback
}

fun formatDistance(distance: Long): String {
    // Below 1000 shows whole metres; otherwise kilometres with two decimals, e.g. 1234 gives
    // 1.23km, with the decimal separator set by the default locale.
    return if (distance < 1000) {
        "${distance.toInt()}m"
    } else {
        "${String.format(Locale.getDefault(), "%.2fkm", distance / 1000.0)}"
    }
}

fun formatFixed(value: Double, digits: Int): String {
    return String.format(Locale.getDefault(), "%.${digits}f", value)
}

fun formatDuration(seconds: Long): String {
    return when {
        seconds < 60 -> "${seconds}s"
        // Minutes and hours keep one decimal, e.g. 90 s gives 1.5m and 5400 s gives 1.5h.
        seconds < 3600 -> "${formatFixed(seconds / 60.0, 1)}m"
        else -> "${formatFixed(seconds / 3600.0, 1)}h"
    }
}

fun String.loadImageHeight(context: Context, targetWidth: Int, onResult: (Int) -> Unit) {
    Glide.with(context)
        .asBitmap()
        .load(this)
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Scales by the bitmap's own ratio, e.g. 800x600 at targetWidth 400 gives 300;
                // onResult is called only when the bitmap loads.
                val ratio = resource.height.toDouble() / resource.width
                val height = (targetWidth * ratio).toInt()
                onResult(height)
            }
        })
}

fun List<String>.prependUnique(newItem: String): List<String> {
    // Removes every existing copy before inserting at index 0, so the item appears once, first.
    val result = this.filterNot { it == newItem }.toMutableList()
    result.add(0, newItem)
    return result
}
