/*
 * Turns epoch-millisecond timestamps passed as strings into month, year or full date-time text,
 * using the device's default time zone and locale.
 */
package com.cytavel.platform.balance.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateFormatUtil2 {
fun getMonth(timestamp: String?): String {
    // Empty, null or non-numeric input gives an empty string instead of throwing; the same guard
    // repeats in each function.
    if (timestamp.isNullOrEmpty()) return ""
    val time = timestamp.toLongOrNull() ?: return ""
    val calendar = Calendar.getInstance()
    calendar.time = java.util.Date(time)
    // Calendar months are zero-based, so January (0) becomes "1".
    return (calendar.get(Calendar.MONTH) + 1).toString()
}

fun getPaddedMonth(timestamp: String?): String {
    if (timestamp.isNullOrEmpty()) return ""
    val time = timestamp.toLongOrNull() ?: return ""
    val calendar = Calendar.getInstance()
    calendar.time = java.util.Date(time)
    val month = calendar.get(Calendar.MONTH) + 1
    // For example, a March timestamp gives MONTH 2, then 3, then "03"; October gives "10".
    return if (month < 10) "0$month" else "$month"
}

fun getYear(timestamp: String?): String {
    if (timestamp.isNullOrEmpty()) return ""
    val time = timestamp.toLongOrNull() ?: return ""
    val calendar = Calendar.getInstance()
    calendar.time = java.util.Date(time)
    return calendar.get(Calendar.YEAR).toString()
}

fun formatDateTime(timestamp: String?): String {
    if (timestamp.isNullOrEmpty()) return ""
    val time = timestamp.toLongOrNull() ?: return ""
    // A new formatter is built on each call, and the Long is formatted as milliseconds, for
    // example "2024-03-05 14:07:09".
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(time)
}
}
