/*
 * Parses date-time strings in the default locale and time zone, with the pattern defaulting to
 * yyyy-MM-dd HH:mm:ss. From that parse it derives an epoch timestamp, a same-day check against
 * now, a calendar-year difference or a formatted year-month-day string.
 */
package com.cytavel.ads.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateFormatUtil {
    fun dateToStamp(
        strTime: String?,
        pattern: String = "yyyy-MM-dd HH:mm:ss"
    ): Long {
        // Null or empty input yields 0; an unparseable string is not caught here, so the
        // ParseException reaches the caller.
        if (strTime.isNullOrEmpty()) {
            return 0
        }
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val date = simpleDateFormat.parse(strTime)
        return date?.time ?: 0
    }


    fun hasOnTheSameDay(
        strTime: String?,
        pattern: String = "yyyy-MM-dd HH:mm:ss"
    ): Boolean {
        if (strTime.isNullOrEmpty()) {
            return false
        }
        try {
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            val date = simpleDateFormat.parse(strTime) ?: return false
            val dataS = Calendar.getInstance()
            dataS.timeInMillis = date.time
            // A fresh Calendar holds the current moment, so the check is against today in the
            // default time zone.
            val dataE = Calendar.getInstance()
            // The year, month and day of month are compared.
            val yearEq = dataS.get(Calendar.YEAR) == dataE.get(Calendar.YEAR) && dataS.get(Calendar.MONTH) == dataE.get(Calendar.MONTH)
            val dateEq = dataS.get(Calendar.DAY_OF_MONTH) == dataE.get(Calendar.DAY_OF_MONTH)
            return yearEq && dateEq
        } catch (e: Throwable) {
            return false
        }
    }

    fun calculateYearDiff(
        strTime: String?,
        pattern: String = "yyyy-MM-dd HH:mm:ss"
    ):Int{
        if (strTime.isNullOrEmpty()) {
            return -1
        }
        try {
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            val date = simpleDateFormat.parse(strTime) ?: return -1
            val dataS = Calendar.getInstance()
            dataS.timeInMillis = date.time
            val dataE = Calendar.getInstance()
            // Only the year fields are subtracted: a time in December of last year gives 1 even if
            // only days have passed.
            return dataE.get(Calendar.YEAR) - dataS.get(Calendar.YEAR)
        }catch (e: Throwable) {
            return -1
        }
    }

    fun parseYMD(
        strTime: String?,
        pattern: String = "yyyy-MM-dd HH:mm:ss"
    ): String? {
        try {
            if (strTime.isNullOrEmpty()) {
                return null
            }
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            val date =  simpleDateFormat.parse(strTime) ?: return null
            // Output is the zero-padded year, month and day, each followed by 年, 月 or 日; null
            // input, a failed parse or any exception gives null.
            val outSimpleDateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            return outSimpleDateFormat.format(date)
        }catch (e: Throwable) {
            return null
        }
    }

}
