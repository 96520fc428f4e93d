/*
 * Builds the contents of the day, hour and minute wheels for a range from start to end, with
 * minutes snapped to minuteStep. Days are generated once, while hours and minutes are generated
 * for a chosen day or hour, and the state argument says which part of the range that is.
 * TIME_STATE_START trims the front to start, TIME_STATE_END trims the back to end, and any other
 * value gives the whole day or hour. Entries flagged TIME_STATE_START are an extra leading item,
 * not a real slot.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.model

import com.cytavel.vehicle.ui.utils.DateTimeUtils
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

object DateWheelData {

    const val TIME_STATE_START = 1
    const val TIME_STATE_NORMAL = 2
    const val TIME_STATE_END = 3

    /**
     * The first day's entries depend on whether any minuteStep slot is left on it. Every later day
     * up to end's date follows as a midnight value.
     */
    fun generateTimeDaysData(
        startTime: DateTime,
        endTime: DateTime,
        supportToday: Boolean,
        minuteStep: Int
    ): MutableList<Day> {
        val list = arrayListOf<Day>()
        // Truncated to midnight only to walk the following days. The first day itself is stored
        // with its full time.
        val startDateTime = MutableDateTime(startTime)
        startDateTime.setHourOfDay(0)
        startDateTime.setMinuteOfHour(0)
        startDateTime.setSecondOfMinute(0)
        startDateTime.setMillisOfSecond(0)
        //1、处理第一天
        val nextStartTime = startTime.plusMinutes(minuteStep)
        // True when one step from start lands exactly on midnight, e.g. 23:45 plus 15 minutes.
        val isTMinuteOfHour = (nextStartTime.hourOfDay == 0) && (nextStartTime.minuteOfHour == 0) && (nextStartTime.secondOfMinute == 0)
        if (supportToday) {
            // Today, with the next slot past midnight (23:50 with step 15 gives 00:05): only the
            // current-time entry is added, since no slot remains today.
            if ((DateTimeUtils.isToday(startTime)) && (!DateTimeUtils.isToday(nextStartTime)) && (!isTMinuteOfHour)) {
                list.add(Day(TIME_STATE_START, DateTime(System.currentTimeMillis())))
            } else if (!DateTimeUtils.isToday(startTime)) {
                list.add(Day(TIME_STATE_START, DateTime(System.currentTimeMillis())))
                list.add(Day(0, startTime))
            } else {
                list.add(Day(0, startTime))
            }
        } else {
            // The start day is dropped only when it is today, the next step passes into another
            // day and start is off the step grid. With step 30, 23:45 is dropped and 23:30 is
            // kept.
            if (!(DateTimeUtils.isToday(startTime)) || (DateTimeUtils.isToday(nextStartTime)) || (startTime.minuteOfHour % minuteStep == 0)) {
                list.add(Day(0, startTime))
            }
        }
        val endDateTime = MutableDateTime(endTime)
        endDateTime.setHourOfDay(0)
        endDateTime.setMinuteOfHour(0)
        endDateTime.setSecondOfMinute(0)
        endDateTime.setMillisOfSecond(0)
        //处理中间
        while (true) {
            // Advancing before the check keeps the start day from being added twice. If end falls
            // on start's day or earlier, nothing is added here.
            startDateTime.addDays(1)
            if (startDateTime.isAfter(endDateTime)) {
                break
            } else {
                list.add(Day(0, DateTime(startDateTime)))
            }
        }
        return list
    }

    fun generateTimeHoursData(
        start: DateTime,
        end: DateTime,
        state: Int = TIME_STATE_NORMAL,
        supportToday: Boolean,
        minuteStep: Int
    ): MutableList<Hour> {
        val list = arrayListOf<Hour>()
        when (state) {
            TIME_STATE_START -> {
                //1、如果支持今天 并且是今天 那么就显示“现在”
                if ((supportToday) && (DateTimeUtils.isToday(start))) {
                    list.add(0, Hour(TIME_STATE_START, -1))
                }
                //2、生成小时的方法：
                val firstStartHour = start.hourOfDay
                val endStartHour = if (DateTimeUtils.isSameDay(start, end)) {
                    end.hourOfDay
                } else {
                    23
                }
                // Hour of the last minute covered by start's slot. 10:50 with step 15 reaches
                // 11:04, so hours begin at 11, while 10:40 reaches 10:54 and keeps 10. Single-hour
                // ranges are not shifted.
                var lastHour = start.plusMinutes(minuteStep - 1).hourOfDay
                var realFirstHour = firstStartHour
                if ((lastHour != firstStartHour) && (firstStartHour != endStartHour)) {
                    realFirstHour += 1
                }
                // If realFirstHour passes endStartHour, no ordinary hours are added.
                for (hour in realFirstHour..endStartHour) {
                    list.add(Hour(0, hour))
                }
            }
            TIME_STATE_END -> {
                // When isSameDay holds, hours run from start's hour; otherwise they run from
                // midnight up to end's hour.
                val startEndHour = if (DateTimeUtils.isSameDay(start, end)) {
                    start.hourOfDay
                } else {
                    0
                }
                val endHour = end.hourOfDay
                for (hour in startEndHour..endHour) {
                    list.add(Hour(0, hour))
                }
            }
            else -> {
                for (hour in 0..23) {
                    list.add(Hour(0, hour))
                }
            }
        }
        return list
    }

    fun generateTimeMinutesData(
        start: DateTime,
        end: DateTime,
        state: Int = TIME_STATE_NORMAL,
        minuteStep: Int
    ): MutableList<Int> {
        val datas = arrayListOf<Int>()
        when (state) {
            TIME_STATE_START -> {
                // Rounded up to the step: start 10:07 with step 15 gives 15, 30 and 45 when the
                // hour runs to 59.
                val firstStartMinute = findLatestMinute(start, minuteStep)
                val endStartMinute = if (DateTimeUtils.isSameHourOfDay(start, end)) {
                    end.minuteOfHour
                } else {
                    59
                }
                // minuteStep must be positive, because step rejects zero or negative values.
                for (minute in firstStartMinute..endStartMinute step minuteStep) {
                    datas.add(minute)
                }
            }

            TIME_STATE_END -> {
                val firstStartMinute = if (DateTimeUtils.isSameHourOfDay(start, end)) {
                    // Start's own minute is used as is: start 10:07, end 10:40 and step 15 give 7,
                    // 22 and 37.
                    start.minuteOfHour
                } else {
                    0
                }
                val endStartMinute = end.minuteOfHour
                for (minute in firstStartMinute..endStartMinute step minuteStep) {
                    datas.add(minute)
                }
            }

            else -> {
                //1、只需要考虑用户设置的这一种情况
                for (minute in 0..59 step minuteStep) {
                    datas.add(minute)
                }
            }
        }
        return datas
    }

    /**
     * Rounds the minute up to the next multiple of minuteStep. A result of 60, e.g. minute 50 with
     * step 15, becomes 0, matching the hour list moving on an hour.
     */
    fun findLatestMinute(dateTime: DateTime, minuteStep: Int): Int {
        var minute = dateTime.minuteOfHour
        var targetMinute = if (minute % minuteStep == 0) {
            0
        } else {
            minuteStep - minute % minuteStep
        }
        minute += targetMinute
        //处理60 分 跨小时
        if (minute in (0..59)) {
            return minute
        } else {
            return 0
        }
    }

    /**
     * True for negative indices and for any index into an empty list.
     */
    fun <T> indexOutOfBounds(list: List<T>, index: Int): Boolean {
        return (index < 0) || (index >= list.size)
    }
}
