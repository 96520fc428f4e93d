/*
 * Date helpers for the wheel data: rounding a timestamp up to a minute step, and tests for today,
 * tomorrow, same day and same hour. The Calendar checks use the default zone from
 * Calendar.getInstance(). The DateTime checks compare year and day of year against the system
 * clock.
 */
package com.cytavel.viewkit.atom.datewheelview.model

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.joda.time.DateTime

fun getStepTimestamp(timestamp: Long, minuteStep: Int, maxTimestamp: Long? = null): Long {
    val ts = timestamp
    // Rounds up to the next step boundary, and an exact multiple still moves a full step. Example:
    // with step 5 (300000 ms), both 600000 and 650000 become 900000.
    val time = minuteStep * 60 * 1000

    // 按照步长增加
    val tmpTs = ts + (time - (ts % time))

    // 最大值约束
    return if (maxTimestamp != null) {
        // The maximum caps the rounded value when it is reached or passed.
        if (tmpTs >= maxTimestamp) {
            maxTimestamp
        } else {
            tmpTs
        }
    } else {
        tmpTs
    }
}

/**
 * 返回是否是当前时间判断，时间格式是yyyy年M月d日 HH:mm
 * @param sdf 时间格式
 */
fun isToday(
    day: String,
    sdf: SimpleDateFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA),
    timeMills: Long = 0
): Boolean {
    val currentDateTime = Calendar.getInstance()
    currentDateTime.time = Date(System.currentTimeMillis())

    val outDateTime = Calendar.getInstance()
    // An empty day formats timeMills instead (default 0, the epoch) and then parses it back.
    val dateStr =  day.takeIf { it.isNotEmpty() } ?: sdf.format(timeMills)

    try {
        val date = sdf.parse(dateStr)
        // If parse returns null, outDateTime keeps the current time.
        if (date != null) {
            outDateTime.time = date
        }
    } catch (e: ParseException) {
        return false
    }

    // The year must match first, because day of year repeats every year.
    if (outDateTime[Calendar.YEAR] - currentDateTime[Calendar.YEAR] != 0) {
        return false
    }

    val outDays = outDateTime[Calendar.DAY_OF_YEAR]
    val nowDays = currentDateTime[Calendar.DAY_OF_YEAR]

    val between = outDays - nowDays
    return between == 0
}

fun DateTime?.isToday(): Boolean {
    if (this == null) {
        return false
    }

    val now = DateTime(System.currentTimeMillis())
    return this.year == now.year && this.dayOfYear == now.dayOfYear
}

fun isSameDay(timeA: DateTime, timeB: DateTime): Boolean {
    return isSameDay(timeA.millis, timeB.millis)
}

fun isSameDay(millisA: Long, millisB: Long): Boolean {
    val date1 = Date()
    date1.time = millisA
    val date2 = Date()
    date2.time = millisB
    return isSameDay(date1, date2)
}

fun isSameDay(date1: Date, date2: Date): Boolean {
    val calendar1 = Calendar.getInstance()
    calendar1.time = date1
    val calendar2 = Calendar.getInstance()
    calendar2.time = date2
    // Compares year, month and day in the default Calendar zone.
    val sameDay =
        (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) && (calendar1.get(Calendar.MONTH) == calendar2.get(
            Calendar.MONTH
        )) && (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH))
    return sameDay

}

fun isSameHour(timeA: DateTime, timeB: DateTime): Boolean {
    // The same hour counts only when the day is also the same.
    return isSameDay(timeA, timeB) && timeA.hourOfDay == timeB.hourOfDay
}

fun DateTime?.isTomorrow(): Boolean {
    if (this == null) {
        return false
    }

    val now = DateTime(System.currentTimeMillis())
    // Moves this back one day; a match with today means this is tomorrow.
    val tommoroww = this.minusDays(1)
    return tommoroww.year == now.year && tommoroww.dayOfYear == now.dayOfYear
}
