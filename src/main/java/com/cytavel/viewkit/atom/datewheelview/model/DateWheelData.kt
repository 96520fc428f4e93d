/*
 * Builds the entries for the day, hour and minute wheels between a start and an end time. Days
 * step from midnight to midnight. Hours are trimmed by a state: START drops hours and minutes
 * before start, END drops those after end, and NORMAL keeps the full 0..23 or 0..59. isSameDay and
 * isSameHour decide whether the other end of the range also trims. A flag-1 entry is a "now"
 * choice placed first in the list.
 */
package com.cytavel.viewkit.atom.datewheelview.model

import org.joda.time.DateTime
import org.joda.time.MutableDateTime

object DateWheelData {
    const val TIME_STATE_START = 1         // 开始, 用于指定当天最小
    const val TIME_STATE_NORMAL = 2        // 普通, 不指定开始跟结束
    const val TIME_STATE_END = 3           // 结束, 用于指定当天最大

    /**
     * 构造日期数据，精确到天
     * @param startTime 最小日期
     * @param endTime 最大日期
     * @param supportToday 是否支持当前天
     */
    fun generateTimeDaysData(
        startTime: DateTime,
        endTime: DateTime,
        supportToday: Boolean
    ): List<Day> {
        val days: MutableList<Day> = ArrayList()
        // The cursor is moved to midnight so each addDays step compares whole days against
        // maxDate, which is also at midnight.
        val minDate: MutableDateTime = MutableDateTime(startTime)
        minDate.hourOfDay = 0
        minDate.minuteOfHour = 0
        minDate.secondOfMinute = 0
        minDate.millisOfSecond = 0

        // The first entry keeps startTime's exact time, not midnight. Only when supportToday is on
        // and start is not today does a flag-1 "now" entry go first.
        if (!supportToday || startTime.isToday()) {
            days.add(Day(flag = 0, dateTime = startTime))
        } else {
            days.add(Day(flag = 1, dateTime = DateTime(System.currentTimeMillis())))
            days.add(Day(flag = 0, dateTime = startTime))
        }

        val maxDate: MutableDateTime = MutableDateTime(endTime)
        maxDate.hourOfDay = 0
        maxDate.minuteOfHour = 0
        maxDate.secondOfMinute = 0
        maxDate.millisOfSecond = 0
        // Example: start Mar 3 15:20 and end Mar 5 09:00 give the entries start, Mar 4 00:00 and
        // Mar 5 00:00. If end's day is not after start's day, nothing more is added.
        while (true) {
            minDate.addDays(1)
            if (minDate.isAfter(maxDate)) {
                break
            }
            val dateTime = DateTime(minDate)
            days.add(Day(flag = 0, dateTime = dateTime))
        }
        return days
    }

    /**
     * 构造时间数据，精确到小时
     * @param start 最小日期
     * @param end 最大日期
     * @param state 时间状态，是开始还是普通，用于指定当天最大
     * @param supportToday 是否支持当前天
     * @param minuteStep 分钟步长
     */
    fun generateTimeHoursData(
        start: DateTime,
        end: DateTime,
        state: Int = TIME_STATE_NORMAL,
        supportToday: Boolean,
        minuteStep: Int
    ): List<Hour> {
        var startHour = 0
        var endHour = 23
        // If adding step-1 minutes crosses into the next hour, start's hour has no step-aligned
        // minute left. Example: 10:50 with a step of 15 becomes 11:04, so the wheel starts at 11.
        // 10:45 becomes 10:59, so it starts at 10.
        val minDateTimeMinusMinuteStep = start.plusMinutes(minuteStep - 1)
        val minDateTimeHour = start.hourOfDay
        val minDateTimeMinusMinuteStepHour = minDateTimeMinusMinuteStep.hourOfDay
        val maxDateTimeHour = end.hourOfDay
        val sameDay = isSameDay(start, end)  // 最小跟最大时间为同一天需要检查尾端时间
        val hours: MutableList<Hour> = ArrayList()

        // 增加一个当前时间
        if (state == TIME_STATE_START) {

            if (supportToday && start.isToday()) {
                // The hour value -1 marks the "now" entry.
                hours.add(0, Hour(flag = 1, hour = -1))
            }

            if (sameDay) {
                endHour = maxDateTimeHour
            }

            if (minDateTimeHour == minDateTimeMinusMinuteStepHour || minDateTimeHour == endHour) {
                // 当前小时内还有可选分钟, 或起止小时相同, 从当前小时开始
                startHour = minDateTimeHour
            } else {
                // If start's hour is 23, this gives 24, and the range below is empty.
                startHour = minDateTimeHour + 1
            }
        } else if (state == TIME_STATE_END) {
            if (sameDay) {
                startHour = minDateTimeHour
            }
            endHour = maxDateTimeHour
        }

        // If startHour > endHour, no entries are added.
        for (i in startHour..endHour) {
            hours.add(Hour(flag = 0, hour = i))
        }
        return hours
    }


    /**
     * 构造时间数据，精确到分钟
     * @param start 最小日期
     * @param end 最大日期
     * @param state 时间状态，是开始还是普通，用于指定当天最大
     * @param minuteStep 分钟步长
     */
    fun generateTimeMinutesData(
        start: DateTime,
        end: DateTime,
        state: Int = TIME_STATE_NORMAL,
        minuteStep: Int
    ): List<Int> {
        val minutes: MutableList<Int> = ArrayList()
        var startMinute = 0
        var endMinute = 59
        val sameHour = isSameHour(start, end)  // 最小跟最大时间为同一小时需要检查尾端时间
        if (state == TIME_STATE_START) {
            // Rounds start up to the next step multiple.
            val minuteStartTime = findLatestMinute(start, minuteStep)
            val minuteEndTime = if (sameHour) {
                end.minuteOfHour
            } else {
                59
            }

            startMinute = minuteStartTime
            endMinute = minuteEndTime
        } else if (state == TIME_STATE_END) {
            if (sameHour) {
                startMinute = start.minuteOfHour
            }
            endMinute = end.minuteOfHour
        }

        // Lists startMinute, startMinute+step and so on, up to endMinute. In END state with the
        // same hour, startMinute is start's raw minute, which may not be step-aligned. Kotlin's
        // step throws if minuteStep is not positive.
        for (i in startMinute..endMinute step minuteStep) {
            minutes.add(i)
        }
        return minutes
    }

    /**
     * 寻找最近的分钟数
     *
     * @param dateTime 最小日期
     * @return 距离最近的分钟数，每小时
     */
    fun findLatestMinute(dateTime: DateTime, minuteStep: Int): Int {
        // Distance to the next multiple of minuteStep. Example: minute 7 with step 5 gives 7%5=2,
        // a distance of 3, so 10. Minute 58 gives 60, which is reported as 0 without moving the
        // hour.
        val dis: Int =
            if (dateTime.minuteOfHour % minuteStep == 0) 0 else minuteStep - dateTime.minuteOfHour % minuteStep
        val minutes = dis + dateTime.minuteOfHour
        return if (minutes >= 0 && minutes < 60) minutes else 0
    }

    /**
     * 简单的检测是否越界
     * @param list 滚轮的数据
     */
    fun <T> indexOutOfBounds(list: List<T>, index: Int) =
        index < 0 || index >= list.size
}
