/*
 * Holds a float measurement with its unit and converts it to an int by truncation or by rounding.
 */
package com.cytavel.magiccube.model

import kotlin.math.roundToInt

class MagicValue(
    val value: Float,
    val unit: MagicUnit
) {

    companion object {

        val ZERO = MagicValue(0f, MagicUnit.PIXEL)

        val PERCENT_100 = MagicValue(100f, MagicUnit.PERCENT)

        fun toInt(value: Float) = value.toInt()
    }

    fun roundInt() = value.roundToInt()

    /**
     * Truncates toward zero, so 2.7 gives 2, where roundInt gives 3.
     */
    fun intValue() = toInt(value)

    fun floatValue() = value

}
