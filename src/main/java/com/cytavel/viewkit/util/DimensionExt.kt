package com.cytavel.viewkit.util

/**
 * dp values written as numbers, converted to pixels through DimensionUtils.
 */
val Number.toDp: Float
    get() = DimensionUtils.dpToPxFloat(this)

val Number.toDpInt: Int
    get() = DimensionUtils.dpToPx(this)

fun Int.toPx(): Int = DimensionUtils.dpToPx(this)

fun Float.toPx(): Float = DimensionUtils.dpToPxFloat(this)

fun dp(value: Int): Int = DimensionUtils.dpToPx(value)
