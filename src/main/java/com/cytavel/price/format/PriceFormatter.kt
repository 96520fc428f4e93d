/*
 * Turns numbers and numeric strings into price text with at most two fraction digits, or a
 * caller-chosen pattern. It returns an empty string for null input or any formatting failure, and
 * can mark text with a strikethrough span. The MessageFormat-based methods use the default locale
 * and round half-even. formatDoubleWithMode instead uses a DecimalFormat whose rounding mode the
 * caller picks.
 */
package com.cytavel.price.format

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.MessageFormat

/**
 * 价格格式化工具类
 */
object PriceFormatter {
    /**
     * #.## keeps up to two optional fraction digits: 3.14159 gives "3.14" and 2.0 gives "2", with
     * no grouping separator.
     */
    const val PATTERN_TWO_DECIMALS = "{0,number,#.##}"
    const val PATTERN_ONE_DECIMAL = "{0,number,#.#}"

    /**
     * 保留至多两位小数
     */
    fun formatFloat(f: Float): String {
        return try {
            // The float is widened first, so 2.675f becomes 2.67499995… and prints "2.67".
            MessageFormat.format(PATTERN_TWO_DECIMALS, f.toDouble())
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 保留至多两位小数
     */
    fun formatDouble(d: Double): String {
        return try {
            MessageFormat.format(PATTERN_TWO_DECIMALS, d)
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 保留至多两位小数
     */
    fun formatString(price: String): String {
        return try {
            MessageFormat.format(PATTERN_TWO_DECIMALS, price.toDouble())
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * @param f 传入数字
     * @param ruleType 保留小数位数格式
     * 按格式输出数字
     * ruleType=PATTERN_TWO_DECIMALS 保留两位小数
     * ruleType=PATTERN_ONE_DECIMAL 保留一位小数
     */
    fun formatFloatWithRule(f: Float?, ruleType: String = PATTERN_TWO_DECIMALS): String {
        if (f == null) {
            return ""
        }
        return try {
            // ruleType is a whole MessageFormat pattern; a malformed one throws
            // IllegalArgumentException and also yields an empty string.
            MessageFormat.format(ruleType, f.toDouble())
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * @param d 传入数字
     * @param ruleType 保留小数位数格式
     * 按格式输出数字
     * ruleType=PATTERN_TWO_DECIMALS 保留两位小数
     * ruleType=PATTERN_ONE_DECIMAL 保留一位小数
     */
    fun formatDoubleWithRule(d: Double?, ruleType: String = PATTERN_TWO_DECIMALS): String {
        if (d == null) {
            return ""
        }
        return try {
            MessageFormat.format(ruleType, d)
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * @param s 传入数字
     * @param ruleType 保留小数位数格式
     * 按格式输出数字
     * ruleType=PATTERN_TWO_DECIMALS 保留两位小数
     * ruleType=PATTERN_ONE_DECIMAL 保留一位小数
     */
    fun formatStringWithRule(s: String?, ruleType: String = PATTERN_TWO_DECIMALS): String {
        if (s == null) {
            return ""
        }
        return try {
            MessageFormat.format(ruleType, s.toDouble())
        } catch (e: Exception) {
            return ""
        }
    }


    /**
     * 给一段文字加上删除线
     */
    fun makeStrikethrough(price: String): SpannableString {
        return try {
            SpannableString(price).apply { setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        } catch (e: Exception) {
            SpannableString(price)
        }
    }

    private const val DECIMAL_PATTERN = "#.##"

    /**
     * 格式化价格，最多两位小数，可选择舍入模式
     * @param d 金额
     * @param mode 舍入方式，默认为HALF_EVEN，详见RoundingMode
     */
    fun formatDoubleWithMode(d: Double, mode: RoundingMode = RoundingMode.HALF_EVEN): String {
        return try {
            val df = DecimalFormat(DECIMAL_PATTERN)
            // 0.125 is exact in binary, so HALF_EVEN gives "0.12" and HALF_UP gives "0.13".
            // UNNECESSARY throws ArithmeticException on it, and the method returns an empty
            // string.
            df.roundingMode = mode
            df.format(d)
        } catch (e: Exception) {
            ""
        }
    }
}
