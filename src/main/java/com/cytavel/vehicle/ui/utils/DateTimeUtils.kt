/*
 * Calendar comparisons on Joda DateTime values and epoch milliseconds: same day, same hour of the
 * same day, and checks against the current time. The DateTime overloads unwrap to millis, and
 * those millis are wrapped in java.util.Date for DateUtils2. isToday and isYesterday build a
 * DateTime for now and compare year and day-of-year fields.
 */
package com.cytavel.vehicle.ui.utils

import com.cytavel.publicbundle.util.DateUtils2
import org.joda.time.DateTime
import java.util.Date

object DateTimeUtils {

    fun isSameDay(timeA: DateTime, timeB: DateTime) = isSameDay(timeA.millis, timeB.millis)

    /**
     * The day check comes first because hourOfDay alone would match 9:00 on two different dates.
     */
    fun isSameHourOfDay(timeA: DateTime, timeB: DateTime) =
        isSameDay(timeA, timeB) && timeA.hourOfDay == timeB.hourOfDay

    fun isSameDay(time1: Long, time2: Long): Boolean {
        val date1 = Date()
        date1.time = time1
        val date2 = Date()
        date2.time = time2
        return DateUtils2.isSameDay(date1, date2)
    }

    fun isToday(time: DateTime?): Boolean {
        time ?: return false
        val today = DateTime(System.currentTimeMillis())
        // Year is compared too, because day-of-year repeats every year.
        return time.year == today.year && time.dayOfYear == today.dayOfYear
    }

    fun isYesterday(time: DateTime?): Boolean {
        time ?: return  false
        val today = DateTime(System.currentTimeMillis())
        val yesterday = time.minusDays(1)
        return yesterday.year == today.year && yesterday.dayOfYear == today.dayOfYear
    }

}
