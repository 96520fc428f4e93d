/*
 * Formats millisecond timestamps for display and replaces the date with 今天 or 昨天 when it falls on
 * the current or previous calendar day. formatRelativeTime renders yyyy-MM-dd HH:mm and passes
 * that string to isToday and isYesterday, which compare its year and day-of-year with the current
 * time. formatSeconds formats a numeric string with a pattern the caller chooses.
 */
@file:JvmName("DateFormatUtils")

package com.cytavel.userbundle.utils

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Throws(ParseException::class)
fun formatTimestamp(timestamp: Long): String {
    return formatRelativeTime(timestamp)
}

@Throws(ParseException::class)
fun formatRelativeTime(timestamp: Long): String {
    val formatter =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    val value = formatter.format(timestamp)
    val index = value.indexOf(" ")
    if (isToday(value)) {
        // index points at the space, so time keeps that space, and together with the prefix's own
        // space the result has two spaces before HH:mm.
        val time = value.substring(index)
        return "今天 $time"
    } else if (isYesterday(value)) {
        val time = value.substring(index)
        return "昨天 $time"
    }
    return value
}

@Throws(ParseException::class)
fun isToday(day: String): Boolean {
    //今天
    val pre = Calendar.getInstance()
    var predateTime: Date? = null
    //获取当前时间
    predateTime = Date(System.currentTimeMillis())
    pre.time = predateTime
    //获取传入时间
    val cal = Calendar.getInstance()
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    // parse reads only the leading yyyy-MM-dd and ignores the time that follows, so the full
    // formatted value can be passed in.
    val parse = format.parse(day)
    cal.time = parse
    // Only same-year dates compare.
    return if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
        cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR) == 0
        //        DAY_OF_YEAR 年中的天数
    } else false
}

@Throws(ParseException::class)
fun isYesterday(day: String): Boolean {
    //今天
    val pre = Calendar.getInstance()
    var predateTime: Date? = null
    //获取当前时间
    predateTime = Date(System.currentTimeMillis())
    pre.time = predateTime
    //获取传入时间
    val cal = Calendar.getInstance()
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val parse = format.parse(day)
    cal.time = parse
    // Stepping the current date back one day before the comparison makes January 1 compare against
    // December 31 of the previous year, which the year test then matches.
    pre.add(Calendar.DAY_OF_YEAR, -1)
    return if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
        //        DAY_OF_YEAR 年中的天数
        cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR) == 0
    } else false
}

/**
 *
 * 传入的时间戳字符串按 dateFormat 转为时间格式，
 * dateFormat 为空时使用 yyyy-MM-dd HH:mm:ss
 *
 */
@SuppressLint("SimpleDateFormat")
fun formatSeconds(seconds: String?, dateFormat: String?): String {
    if (seconds == null || seconds.isEmpty() || seconds == "null") {
        return ""
    }
    val sdf =
        SimpleDateFormat(if (dateFormat.isNullOrEmpty()) "yyyy-MM-dd HH:mm:ss" else dateFormat)
    // The string is read as epoch milliseconds, and non-numeric text throws NumberFormatException.
    return sdf.format(Date(seconds.toLong()))
}
