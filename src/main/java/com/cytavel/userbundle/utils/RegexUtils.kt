package com.cytavel.userbundle.utils

/**
 * Number patterns of the wallet pages: a number inside a text (integer or decimal), and a valid
 * money amount (no leading zeros, at most two decimals).
 */
object RegexUtils {
    const val numberPattern = "\\d+(\\.\\d+)?"

    private val amount = Regex("^(0|[1-9]\\d*)(\\.\\d{1,2})?$")

    @JvmStatic
    fun isValidNumber(text: String?): Boolean = text != null && amount.matches(text)
}
