package com.cytavel.middle.securitycenter.util

import java.util.regex.Pattern

fun String.removeSpaces(): String {
    return replace(" ", "")
}

fun String.isMobileNumber(): Boolean {
    val phone = this
    // Requires a leading 1, then one of the listed digits, then exactly nine digits;
    // "13812345678" matches, while spaces or a country prefix fail, so strip spaces first.
    return Pattern.matches("^1[3456789]\\d{9}$", phone)
}

/**
 * Blank or malformed text yields 0, indistinguishable from a real zero.
 */
fun parseLongOrZero(str: String): Long {
    return try {
        str.toLong()
    } catch (e: NumberFormatException) {
        0L
    }
}

fun parseDoubleOrZero(str: String): Double {
    return try {
        str.toDouble()
    } catch (e: NumberFormatException) {
        0.0
    }
}

/**
 * A null receiver and unparsable text both return default, so callers cannot tell them apart.
 */
fun String?.parseFloatOr(default: Float = 0.0f): Float = try {
    this?.toFloat() ?: default
} catch (e: NumberFormatException) {
    default
}

fun String?.parseDoubleOr(default: Double = 0.0): Double = try {
    this?.toDouble() ?: default
} catch (e: NumberFormatException) {
    default
}

fun String?.parseIntOr(default: Int = 0): Int = try {
    this?.toInt() ?: default
} catch (e: NumberFormatException) {
    default
}

fun String?.parseLongOr(default: Long = 0L): Long = try {
    this?.toLong() ?: default
} catch (e: NumberFormatException) {
    default
}
