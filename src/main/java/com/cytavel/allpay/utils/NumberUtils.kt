package com.cytavel.allpay.utils

import java.math.BigDecimal

/**
 * 金额字符串判断
 */
object NumberUtils {

    /**
     * 是否为数字（可带小数点与负号）
     */
    @JvmStatic
    fun isNumber(str: String?): Boolean {
        if (str.isNullOrBlank()) {
            return false
        }
        return try {
            BigDecimal(str.trim())
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    @JvmStatic
    fun isNumeric(str: String?): Boolean = isNumber(str)

    /**
     * 是否为大于 0 的数字
     */
    @JvmStatic
    fun isPositive(str: String?): Boolean {
        if (!isNumber(str)) {
            return false
        }
        return BigDecimal(str!!.trim()).signum() > 0
    }
}

/**
 * 是否为大于 0 的金额
 */
fun String?.isPositive(): Boolean = NumberUtils.isPositive(this)
