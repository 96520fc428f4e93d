/*
 * String helpers for amounts and colors. normalizeAmount strips trailing zeroes only when
 * CashierConfig enables amount formatting. formatTwoDecimals pads or truncates the fraction to
 * exactly two digits. StringFormatUtils exposes the same functions as static methods for Java
 * callers.
 */
package com.cytavel.allpay.utils

import android.graphics.Color
import com.cytavel.allpay.base.config.CashierConfig

/**
 * 将字符串解析为颜色值，解析失败时返回默认颜色
 * @param default 解析失败时的默认颜色，默认为黑色
 * @return 解析后的颜色值
 */
fun String.parseColorOr(default: Int = Color.BLACK): Int {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        default
    }
}

/**
 * 根据配置标准化金额格式
 * 当启用收银台金额格式转换时，移除后缀零；否则返回原金额
 */
fun String.normalizeAmount(): String {
    return if (CashierConfig.isCashierAmountFormatEnabled) {
        stripTrailingZeroes()
    } else {
        this
    }
}

/**
 * 移除金额字符串小数部分末尾的零，例如：1.00 -> 1，14.10 -> 14.1
 * 包含多个小数点时原样返回
 */
fun String.stripTrailingZeroes(): String {
    return try {
        if (this.isBlank()) return this

        val input = this.trim()

        val dotCount = input.count { it == '.' }
        if (dotCount > 1) {
            // This path returns the untrimmed original, while the later paths return trimmed text.
            return this
        }

        val dotIndex = input.indexOf('.')

        // 没有小数部分时返回去除首尾空白后的字符串
        if (dotIndex == -1) return input

        val integerPart = input.substring(0, dotIndex)
        val decimalPart = input.substring(dotIndex + 1)

        // 去掉小数部分末尾的所有零
        val trimmedDecimal = decimalPart.trimEnd('0')

        // An empty or all-zero fraction drops the dot: "3." and "3.00" both give "3", and "14.10"
        // gives "14.1".
        if (trimmedDecimal.isEmpty()) {
            integerPart
        } else {
            "$integerPart.$trimmedDecimal"
        }
    } catch (e: Exception) {
        this
    }
}

/**
 * 格式化字符串的小数部分，保留两位小数
 * 处理逻辑：
 * 1. 若无小数部分，自动补充".00"
 * 2. 若小数部分为1位，在末尾补"0"
 * 3. 若小数部分超过2位，截取前两位
 * 4. 小数部分恰好为2位时保持原样
 * 5. 处理异常情况返回默认格式"0.00"
 */
fun String.formatTwoDecimals(): String {
    return try {
        // Blank input, including the empty string, yields "0.00".
        if (this.isBlank()) return "0.00"

        val input = this.trim()

        val dotIndex = input.indexOf('.')

        if (dotIndex == -1) {
            // Whole numbers get ".00" appended after trimming, so " 12 " becomes "12.00".
            return "$input.00"
        }

        val integerPart = input.substring(0, dotIndex)
        val decimalPart = input.substring(dotIndex + 1)

        when {
            // 如果小数部分为空，补充".00"
            decimalPart.isEmpty() -> "$integerPart.00"

            // 如果小数部分只有1位，补充一个"0"
            decimalPart.length == 1 -> "$integerPart.${decimalPart}0"

            // 如果小数部分恰好为2位，直接返回
            decimalPart.length == 2 -> input

            // 如果小数部分超过2位，截取前两位
            else -> {
                // Extra digits are cut without rounding, so "1.999" becomes "1.99".
                val truncatedDecimal = decimalPart.substring(0, 2)
                "$integerPart.$truncatedDecimal"
            }
        }
    } catch (e: Exception) {
        "0.00"
    }
}

/**
 * 供以类名调用的入口，与同名扩展函数一致
 */
object StringFormatUtils {
    @JvmStatic
    fun parseColorOr(color: String, default: Int = Color.BLACK): Int = color.parseColorOr(default)

    @JvmStatic
    fun normalizeAmount(amount: String): String = amount.normalizeAmount()

    @JvmStatic
    fun formatTwoDecimals(amount: String): String = amount.formatTwoDecimals()
}
