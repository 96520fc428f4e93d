/*
 * Builds a three-column day, hour and minute picker that only offers times between a start and an
 * end time, and reports each completed pick through callback. setData fills dayData, then fills
 * hourDataMap and minuteDataMap with one list for the first day or hour, one for the last, and one
 * for the days or hours in between. It then wires the wheels so that a day change re-labels the
 * hour wheel and a new hour re-labels the minute wheel. A minute change passes the shared state to
 * the appliers and then to the callback. The touchSource, hourTouched and suppressAutoSelect flags
 * decide whether a refreshed wheel keeps the user's previous choice or jumps to the current time.
 */
package com.cytavel.viewkit.atom.datewheelview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.hello.rover.R
import com.cytavel.viewkit.atom.datewheelview.adapter.ListWheelAdapter
import com.cytavel.viewkit.atom.datewheelview.model.DateWheelData
import com.cytavel.viewkit.atom.datewheelview.model.Day
import com.cytavel.viewkit.atom.datewheelview.model.Hour
import com.cytavel.viewkit.atom.datewheelview.model.getStepTimestamp
import com.cytavel.viewkit.atom.datewheelview.model.isToday
import com.cytavel.viewkit.atom.datewheelview.model.isTomorrow
import com.cytavel.viewkit.atom.datewheelview.strategy.DayTimeApplier
import com.cytavel.viewkit.atom.datewheelview.strategy.HourTimeApplier
import com.cytavel.viewkit.atom.datewheelview.strategy.MinuteTimeApplier
import com.cytavel.viewkit.util.ViewVisibilityUtils

import org.joda.time.DateTime

/**
 * Inflating the layout in init requires it to contain WheelViews with ids dayView, hourView and
 * minuteView, and a TextView with id tvColon, because every method looks these up by id.
 */
class LiftDateWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * selectedFlag takes the FLAG_* values. touchSource takes the TOUCH_SOURCE_* values, or 0 when
     * no wheel has been touched since the last setData or updateSelectedTime. The KEY_* strings
     * index hourDataMap and minuteDataMap.
     */
    companion object {
        const val FLAG_NORMAL = 0
        const val FLAG_NOW = 1
        private const val TOUCH_SOURCE_DAY = 1
        private const val TOUCH_SOURCE_HOUR = 2
        private const val KEY_START_HOUR = "data_start_hour"
        private const val KEY_NORMAL_HOUR = "data_normal_hour"
        private const val KEY_END_HOUR = "data_end_hour"
        private const val KEY_NOW_HOUR = "data_now_hour"
        private const val KEY_START_MINUTE = "data_start_minute"
        private const val KEY_NORMAL_MINUTE = "data_normal_minute"
        private const val KEY_END_MINUTE = "data_end_minute"
        private const val KEY_EMPTY_MINUTE = "data_empty_minute"
    }

    /**
     * Minutes passed to applyStartInterval to shift the start time in setData.
     */
    var startTimeInterval = 0
    /**
     * Set by updateHourWheel when the previous hour row was the "now" row. It makes the next
     * minute refresh select the current minute instead of restoring the old one, and that refresh
     * clears it again.
     */
    private var suppressAutoSelect = false
    /**
     * Called only from the minute wheel's listener, after the minute applier has updated state and
     * only when the minute index is valid.
     */
    var callback: ((DateWheelView.TimeState) -> Unit)? = null
    private var hourTouched = false
    private var touchSource = 0
    private var selectedHour: Hour? = null
    private var liftStyle = false
    /**
     * When this is FLAG_NOW and supportToday is true, the day and hour wheels open on index 0 and
     * the minute wheel shows the blank placeholder.
     */
    private var selectedFlag = FLAG_NORMAL

    var dayformater: ((Day) -> String)? = null
    var hourformater: ((Hour) -> String)? = null
    var supportAutoSelectFlowNow: Boolean = false

    var minuteformater: ((Int) -> String)? = null
    /**
     * Any value outside 1..59 falls back to 5. For example, 0 or 60 gives 5. A step of 0 would
     * break the modulo used in setData.
     */
    var minuteStep: Int = 5
        set(value) {
            field = if (value in 1..59) value else 5
        }
    /**
     * Used by findHourIndex when the selected hour is not on the wheel. Values outside 0..23 fall
     * back to 8.
     */
    var defaultSelectedHour: Int = 8
        set(value) {
            field = if (value in 0..23) value else 8
        }

    /**
     * The non-synchronized lazy mode assumes the adapters are only touched from the UI thread.
     */
    private val dayAdapter by lazy(LazyThreadSafetyMode.NONE) { ListWheelAdapter<String>(mutableListOf()) }
    private val hourAdapter by lazy(LazyThreadSafetyMode.NONE) { ListWheelAdapter<String>(mutableListOf()) }
    private val minuteAdapter by lazy(LazyThreadSafetyMode.NONE) { ListWheelAdapter<String>(mutableListOf()) }

    /**
     * These lists run parallel to the adapters' labels: wheel index i always refers to element i
     * here. For that reason each list is replaced in the same step as its labels.
     */
    private var dayData: List<Day> = mutableListOf()
    private var hourData: List<Hour> = mutableListOf()
    private var minuteData: List<Int> = mutableListOf()

    private var selectedTime: DateTime = DateTime()


    private val dayStrategy by lazy { DayTimeApplier() }
    private val hourStrategy by lazy { HourTimeApplier() }
    private val minuteStrategy by lazy { MinuteTimeApplier() }

    /**
     * The single TimeState that the day, hour and minute appliers each receive, and that is handed
     * to callback.
     */
    private var state = DateWheelView.TimeState()

    /**
     * Public and overwritten by every setData call, so entries written from outside last only
     * until the next setData.
     */
    var hourDataMap = HashMap<String, List<Hour>>()
    var minuteDataMap = HashMap<String, List<Int>>()
    var supportToday: Boolean = true
    var supportTodayText: String = "现在"
    var supportWeek: Boolean = true
    /**
     * Setting this re-runs setupWheelViews, which resets text sizes, line spacing and centre
     * colour to the defaults. Setting it after setLiftTimeWheelStyle or setTextSizeCenter
     * therefore undoes their sizes and spacing, but not their typefaces or divider colour.
     */
    var itemsVisibleCount: Int = 5
        set(value) {
            field = value
            setupWheelViews()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.hlph_lift_widget_date_wheel, this, true)
        setupWheelViews()
    }

    private fun setupWheelViews() {
        setDefaultStyle(findViewById(R.id.dayView))
        setDefaultStyle(findViewById(R.id.hourView))
        setDefaultStyle(findViewById(R.id.minuteView))
    }

    /**
     * Applies the base look to one wheel. It is used at construction and again whenever
     * itemsVisibleCount changes.
     */
    private fun setDefaultStyle(view: WheelView) {
        view.setCyclic(false)
        view.setLineSpacingMultiplier(2f)
        view.setTextSize(17f)
        view.setCenterTextSize(17f)
        view.setAlphaGradient(true)
        view.setTextColorCenter(ContextCompat.getColor(context, R.color.hlph_gray_1))
        view.setItemsVisibleCount(itemsVisibleCount)
    }

    /**
     * Takes epoch milliseconds and always uses FLAG_NORMAL.
     */
    fun setData(startTime: Long, endTime: Long, selectedTime: Long = startTime) {
        setData(DateTime(startTime), DateTime(endTime), DateTime(selectedTime), FLAG_NORMAL)
    }

    /**
     * Rebuilds all three wheels for a new range and re-registers every listener. The listeners
     * capture the interval-adjusted start time and the end time. If the start is after the end,
     * nothing changes and the previous data and listeners stay in place.
     */
    fun setData(
        startTime: DateTime,
        endTime: DateTime,
        selectedTime: DateTime = startTime,
        selectedFlag: Int = FLAG_NORMAL
    ) {
        if (startTime.isAfter(endTime)) {
            return
        }

        // Resets the touch flags so the refreshes below position the wheels from selectedTime
        // rather than from the previous wheel positions.
        touchSource = 0
        hourTouched = false
        this.selectedTime = selectedTime
        this.selectedFlag = selectedFlag
        val startTime = applyStartInterval(startTime, startTimeInterval)
        // This is the distance up to the next multiple of minuteStep. For example, 10:07 with step
        // 5 gives 5 - 2 = 3, and 10:10 gives 0. Because the distance goes through
        // applyStartInterval, the selected time only moves when those minutes cross into another
        // day of the year.
        val minuteDiff =
            if (this.selectedTime.minuteOfHour % minuteStep == 0) 0 else minuteStep - this.selectedTime.minuteOfHour % minuteStep
        // A selected time outside the range is replaced by the adjusted start time.
        this.selectedTime = if (startTime.millis <= this.selectedTime.millis && this.selectedTime.millis <= endTime.millis) {
            applyStartInterval(this.selectedTime, minuteDiff)
        } else {
            startTime
        }

        // The day wheel posts its onItemSelected call. That call therefore runs after the hour and
        // minute maps below are filled and the listeners are registered.
        updateDayWheel(startTime, endTime, this.selectedTime)
        generateHourData(startTime, endTime)
        // A FLAG_NORMAL Day is passed, so the hour list is chosen by the date alone, never as the
        // "now" row.
        updateHourWheelForDay(
            Day(FLAG_NORMAL, this.selectedTime),
            startTime,
            endTime
        )
        generateMinuteData(startTime, endTime)
        initMinuteWheel(this.selectedTime, startTime, endTime)

        // Both touch listeners return false so the wheel still receives and handles the touch.
        // They only record which wheel the user touched last.
        findViewById<WheelView>(R.id.dayView).setOnTouchListener { _, _ ->
            touchSource = TOUCH_SOURCE_DAY
            false
        }
        findViewById<WheelView>(R.id.hourView).setOnTouchListener { _, _ ->
            touchSource = TOUCH_SOURCE_HOUR
            hourTouched = true
            false
        }

        // The hour wheel is refreshed before the day is applied. Calling the hour wheel's
        // onItemSelected then cascades the change into the minute wheel.
        findViewById<WheelView>(R.id.dayView).setOnItemSelectedListener { index ->
            updateHourWheel(startTime, endTime, index)
            findViewById<WheelView>(R.id.hourView).onItemSelected()

            if (DateWheelData.indexOutOfBounds(dayData, index)) {
                return@setOnItemSelectedListener
            }
            val day = dayData[index]
            dayStrategy.apply(day, state)
        }

        // Refreshes the minute wheel for the new hour before the hour is applied to state.
        findViewById<WheelView>(R.id.hourView).setOnItemSelectedListener { index ->
            updateMinuteWheel(startTime, endTime, index)
            findViewById<WheelView>(R.id.minuteView).onItemSelected()

            if (DateWheelData.indexOutOfBounds(hourData, index)) {
                return@setOnItemSelectedListener
            }
            val hour = hourData[index]
            hourStrategy.apply(hour, state)
        }

        // getOrNull ignores an index past the end of minuteData, so neither the applier nor the
        // callback runs then.
        findViewById<WheelView>(R.id.minuteView).setOnItemSelectedListener { index ->
            minuteData.getOrNull(index)?.let {
                minuteStrategy.apply(it, state)
                callback?.invoke(state)
            }

        }
    }

    /**
     * Returns startTime unchanged unless adding the minutes lands on a different day of the year,
     * in which case it returns the shifted time. For example, with 20 minutes, 23:50 becomes 00:10
     * the next day, while 10:00 stays 10:00.
     */
    private fun applyStartInterval(startTime: DateTime, startTimeInterval: Int): DateTime {
        if (startTimeInterval <= 0) {
            return startTime
        }

        var retStartTime = startTime
        val isSameYear = startTime.plusMinutes(startTimeInterval).dayOfYear == startTime.dayOfYear
        if (!isSameYear) {
            retStartTime = startTime.plusMinutes(startTimeInterval)
        }
        return retStartTime
    }

    /**
     * Moves the day wheel to the day matching selectedDateTime and triggers its selection
     * immediately, so the hour and minute wheels follow through the listeners. dayData must not be
     * empty, which means setData must already have produced at least one day.
     */
    fun updateSelectedTime(selectedDateTime: DateTime) {
        touchSource = 0
        hourTouched = false
        this.selectedTime = selectedDateTime
        val startYear = dayData[0].dateTime.year
        val endYear = dayData[dayData.size - 1].dateTime.year
        val dayIndex = findDayIndex(dayData, startYear, endYear, selectedDateTime)
        findViewById<WheelView>(R.id.dayView).setCurrentItem(dayIndex)
        findViewById<WheelView>(R.id.dayView).onItemSelected()
    }

    /**
     * Rebuilds or repositions the minute wheel for the hour at index. The "now" row shows only the
     * blank placeholder minute. Other rows either restore the minute the user had or fall back to
     * a nearby one.
     */
    private fun updateMinuteWheel(startTime: DateTime, endTime: DateTime, index: Int) {
        if (DateWheelData.indexOutOfBounds(hourData, index)) {
            return
        }
        val selectedHour = hourData[index]
        if (selectedHour.flag != FLAG_NOW) {
            if (liftStyle) {
                ViewVisibilityUtils.show(findViewById(R.id.tvColon))
            }

            // With no touch, only the position changes. The minute list stays as initMinuteWheel
            // built it, and an unmatched minute gives index -1, which is raised to 0.
            if (touchSource == 0) {
                // 未触摸滚轮时，按选中时间定位分钟
                val targetMinute = minuteData.indexOf(DateWheelData.findLatestMinute(this.selectedTime, minuteStep))
                    .coerceAtLeast(0)
                findViewById<WheelView>(R.id.minuteView).setCurrentItem(targetMinute)
            } else {
                // The previous minute and the current day are read before minuteData is replaced,
                // because their indices refer to the old lists.
                val minuteIndex = findViewById<WheelView>(R.id.minuteView).currentItem
                if (DateWheelData.indexOutOfBounds(minuteData, minuteIndex)) {
                    return
                }

                val selectedMinute = minuteData[minuteIndex]

                val dayIndex = findViewById<WheelView>(R.id.dayView).currentItem
                if (DateWheelData.indexOutOfBounds(dayData, dayIndex)) {
                    return
                }
                val selectedDay = dayData[dayIndex]

                val oldMinuteData = minuteData
                minuteData = pickMinuteData(selectedDay.dateTime.dayOfYear, selectedHour.hour, startTime, endTime)
                // When the day wheel caused this refresh and supportAutoSelectFlowNow is on, the
                // old minute list is kept instead of the new one in one case. All of these must
                // hold: the new list starts after the previously selected minute, the old list was
                // not the placeholder, and the current time rounded to a 5-minute step is not
                // exactly 00:00.
                if (touchSource != TOUCH_SOURCE_DAY) {
                    this.selectedHour = selectedHour
                } else {
                    val nowTime = DateTime(getStepTimestamp(DateTime().millis, 5))
                    // 选中的分钟不在新数据中时，沿用旧的分钟数据
                    if (supportAutoSelectFlowNow && -1 != selectedMinute && !suppressAutoSelect) {
                        if (!minuteData.contains(selectedMinute)) {
                            if (oldMinuteData.isNotEmpty() && -1 != oldMinuteData.getOrNull(0)) {
                                if (minuteData.first() > selectedMinute) {
                                    if (nowTime.hourOfDay != 0 || nowTime.minuteOfHour != 0) {
                                        minuteData = oldMinuteData
                                    }
                                }
                            }
                        }
                    }
                }

                minuteAdapter.items = formatMinuteLabels(minuteData)
                findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
                // Restores the previous minute if it exists in the new list. If it is missing, the
                // index becomes the last one when the minute lies past the end and 0 otherwise.
                // For example, minute 10 against [30, 35, …, 55] selects 30, and minute 45 against
                // [0, 5, …, 20] selects 20.
                if (!suppressAutoSelect && selectedMinute != -1) {
                    val minuteIndex = if (!minuteData.contains(selectedMinute)) {
                        if ((minuteData.isEmpty() || minuteData.first() <= selectedMinute) && minuteData.isNotEmpty()) {
                            if (minuteData.last() < selectedMinute) {
                                minuteData.size - 1
                            } else {
                                0
                            }
                        } else {
                            0
                        }
                    } else {
                        minuteData.indexOfFirst { it == selectedMinute }
                    }
                    findViewById<WheelView>(R.id.minuteView).setCurrentItem(if (minuteIndex >= minuteData.size) minuteData.size - 1 else minuteIndex)
                } else {
                    // Coming from the "now" hour row, or from the blank placeholder minute, this
                    // selects the minute of the current time rounded by getStepTimestamp with a
                    // step of 5, or index 0 when that minute is not listed.
                    suppressAutoSelect = false
                    val nowTime = DateTime(getStepTimestamp(DateTime().millis, 5))
                    val minuteIndex = minuteData.indexOfFirst { it == nowTime.minuteOfHour }.coerceAtLeast(0)
                    findViewById<WheelView>(R.id.minuteView).setCurrentItem(if (minuteIndex >= minuteData.size) minuteData.size - 1 else minuteIndex)
                }
            }
        } else {
            //展示现在情况下，隐藏分钟数据
            if (liftStyle) {
                ViewVisibilityUtils.hide(findViewById(R.id.tvColon))
            }
            // The wheel shows the blank placeholder. minuteData is replaced only when
            // supportAutoSelectFlowNow is on; otherwise it keeps the previous hour's minutes.
            val minuteData = minuteDataMap[KEY_EMPTY_MINUTE] ?: mutableListOf()
            if (supportAutoSelectFlowNow) {
                this.minuteData = minuteData
            }
            minuteAdapter.items = formatMinuteLabels(minuteData)
            findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
        }
    }

    /**
     * Re-labels the hour wheel for the day at dayIndex and chooses which hour stays selected.
     */
    private fun updateHourWheel(startTime: DateTime, endTime: DateTime, dayIndex: Int) {
        // The previous hour is read before formatHourLabels replaces hourData. Reading it
        // afterwards would index into the new day's list.
        val hourIndex = findViewById<WheelView>(R.id.hourView).currentItem
        if (DateWheelData.indexOutOfBounds(hourData, hourIndex)) {
            return
        }
        val selectedHour = hourData[hourIndex]

        if (DateWheelData.indexOutOfBounds(dayData, dayIndex)) {
            return
        }
        val selectedDay = dayData[dayIndex]
        hourAdapter.items = formatHourLabels(selectedDay, startTime, endTime)
        findViewById<WheelView>(R.id.hourView).setAdapter(hourAdapter)

        // After a touch, the previous hour is kept when it still exists. If it is gone, the index
        // becomes the last one when the previous hour lies past the end of the list and 0
        // otherwise. For example, hour 22 against 8..20 selects 20, and hour 5 selects 8. Leaving
        // the "now" row, or reaching a list that starts with it when supportAutoSelectFlowNow is
        // off, selects the current hour and sets suppressAutoSelect.
        val targetHourIndex = when {
            (hourTouched || touchSource != 0) -> {
                if (selectedHour.flag == FLAG_NOW) {
                    suppressAutoSelect = true
                    val nowTime = DateTime(getStepTimestamp(DateTime().millis, 5))
                    hourData.indexOfFirst { it.hour == nowTime.hourOfDay }
                } else {
                    if (hourData.contains(selectedHour)) {
                        hourData.indexOfFirst { it.hour == selectedHour.hour }
                    } else {
                        if (!supportAutoSelectFlowNow && hourData.isNotEmpty() && hourData.first().flag == FLAG_NOW) {
                            suppressAutoSelect = true
                            val nowTime = DateTime(getStepTimestamp(DateTime().millis, 5))
                            hourData.indexOfFirst { it.hour == nowTime.hourOfDay }
                        } else {
                            if (hourData.isNotEmpty() && hourData.first().hour > selectedHour.hour) {
                                0
                            } else if (hourData.isEmpty() || hourData.last().hour >= selectedHour.hour) {
                                0
                            } else {
                                hourData.size - 1
                            }
                        }
                    }
                }
            }
            supportToday && FLAG_NOW == selectedFlag -> 0
            else -> findHourIndex(selectedTime)
        }
        // An hour that is not found gives -1, which is raised to 0.
        findViewById<WheelView>(R.id.hourView).setCurrentItem(targetHourIndex.coerceAtLeast(0))
    }

    /**
     * Regenerates dayData for the range and positions the day wheel on the day of currentTime, or
     * on row 0 for the "now" case.
     */
    private fun updateDayWheel(startTime: DateTime, endTime: DateTime, currentTime: DateTime) {
        val startYear = startTime.year
        val endYear = endTime.year
        dayData = DateWheelData.generateTimeDaysData(startTime, endTime, supportToday)
        val dayIndex = findDayIndex(dayData, startYear, endYear, currentTime)
        dayAdapter.items = formatDayLabels(dayData)
        findViewById<WheelView>(R.id.dayView).setAdapter(dayAdapter)

        if (supportToday && FLAG_NOW == selectedFlag) {
            findViewById<WheelView>(R.id.dayView).setCurrentItem(0)
        } else {
            findViewById<WheelView>(R.id.dayView).setCurrentItem(dayIndex)
        }

        post {
            findViewById<WheelView>(R.id.dayView).onItemSelected()
        }
    }

    /**
     * Sets the initial hour labels and position during setData, before any listener exists.
     */
    private fun updateHourWheelForDay(selectedDay: Day, startTime: DateTime, endTime: DateTime) {
        hourAdapter.items = formatHourLabels(selectedDay, startTime, endTime)
        val hourIndex =
            if (FLAG_NOW == selectedFlag) 0 else findHourIndex(selectedDay.dateTime)
        findViewById<WheelView>(R.id.hourView).setCurrentItem(hourIndex)
        findViewById<WheelView>(R.id.hourView).setAdapter(hourAdapter)
    }

    /**
     * Fills the minute wheel for the initial selection without setting its position.
     */
    private fun initMinuteWheel(currentTime: DateTime, startTime: DateTime, endTime: DateTime) {
        minuteData = if (supportToday && FLAG_NOW == selectedFlag) {
            //展示现在情况下，隐藏分钟数据
            if (liftStyle) {
                ViewVisibilityUtils.hide(findViewById(R.id.tvColon))
            }
            minuteDataMap[KEY_EMPTY_MINUTE] ?: mutableListOf()
        } else {
            if (liftStyle) {
                ViewVisibilityUtils.show(findViewById(R.id.tvColon))
            }
            pickMinuteData(
                currentTime.dayOfYear,
                currentTime.hourOfDay,
                startTime,
                endTime
            )
        }
        minuteAdapter.items = formatMinuteLabels(minuteData)
        findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
    }

    /**
     * A custom dayformater replaces all built-in labels. Otherwise the "now" row and today both
     * read 今天 and tomorrow reads 明天. Other days read month and day, followed without a separator
     * by a week name when supportWeek is on.
     */
    private fun formatDayLabels(days: List<Day>): List<String> {
        return days.map { day ->
            dayformater?.invoke(day) ?: when {
                day.flag == FLAG_NOW -> "今天"
                day.dateTime.isToday() -> "今天"
                day.dateTime.isTomorrow() -> "明天"
                else -> {
                    // Joda's dayOfWeek runs from 1 (Monday) to 7 (Sunday), so the resource array
                    // is read Monday-first at indices 0..6.
                    val weekName = context.resources.getStringArray(R.array.SelectDate)[day.dateTime.dayOfWeek - 1]
                    day.dateTime.toString("M月d日") +
                            if (supportWeek) (weekName ?: "") else ""
                }
            }
        }
    }


    /**
     * Replaces hourData as a side effect, which keeps it aligned with the returned labels. The
     * "now" day wins first, then the start date, then the end date. So when start and end fall on
     * the same date, the start list is used.
     */
    private fun formatHourLabels(selectedDay: Day, startTime: DateTime, endTime: DateTime): List<String> {
        hourData = when {
            selectedDay.flag == FLAG_NOW && supportToday -> hourDataMap[KEY_NOW_HOUR] ?: mutableListOf()
            selectedDay.dateTime.year == startTime.year && selectedDay.dateTime.dayOfYear == startTime.dayOfYear -> hourDataMap[KEY_START_HOUR] ?: mutableListOf()
            selectedDay.dateTime.year == endTime.year && selectedDay.dateTime.dayOfYear == endTime.dayOfYear -> hourDataMap[KEY_END_HOUR] ?: mutableListOf()
            else -> hourDataMap[KEY_NORMAL_HOUR] ?: mutableListOf()
        }

        return hourData.map { hour ->
            hourformater?.invoke(hour) ?: when {
                // Hours are not zero-padded; for example, 9 becomes "9点", or "9" in lift style.
                hour.flag == FLAG_NOW -> supportTodayText
                else -> "${hour.hour}${if (liftStyle) "" else "点"}"
            }
        }
    }


    /**
     * Minutes are padded to two digits, so 5 becomes "05" and 45 becomes "45". The -1 placeholder
     * becomes an empty label.
     */
    private fun formatMinuteLabels(minutes: List<Int>): List<String> {
        return minutes.map { minute ->
            minuteformater?.invoke(minute) ?: when {
                minute < 0 -> ""
                else -> "${minute / 10}${minute % 10}${if (liftStyle) "" else "分"}"
            }
        }
    }

    /**
     * Chooses the start-hour minutes, the end-hour minutes or the full-hour minutes by day of year
     * and hour. When start and end share both, the start list wins.
     */
    private fun pickMinuteData(dayOfYear: Int, hour: Int, startTime: DateTime, endTime: DateTime): List<Int> {
        return when {
            (dayOfYear == startTime.dayOfYear && hour == startTime.hourOfDay) ->
                minuteDataMap[KEY_START_MINUTE] ?: mutableListOf()
            (dayOfYear == endTime.dayOfYear && hour == endTime.hourOfDay) ->
                minuteDataMap[KEY_END_MINUTE] ?: mutableListOf()
            else -> minuteDataMap[KEY_NORMAL_MINUTE] ?: mutableListOf()
        }
    }

    /**
     * Each key gets a list from generateTimeHoursData called with a different mode argument and
     * the current minuteStep. So minuteStep must be set before setData.
     */
    private fun generateHourData(startTime: DateTime, endTime: DateTime) {
        hourDataMap[KEY_START_HOUR] =
            DateWheelData.generateTimeHoursData(startTime, endTime, 1, supportToday, minuteStep)
        hourDataMap[KEY_END_HOUR] = DateWheelData.generateTimeHoursData(startTime, endTime, 3, supportToday, minuteStep)
        hourDataMap[KEY_NORMAL_HOUR] =
            DateWheelData.generateTimeHoursData(startTime, endTime, 2, supportToday, minuteStep)
        // The "now" row uses hour -1.
        hourDataMap[KEY_NOW_HOUR] = mutableListOf<Hour>().apply {
            add(Hour(FLAG_NOW, -1))
        }
    }

    /**
     * The empty-minute entry holds the single -1 placeholder that formatMinuteLabels shows as a
     * blank label.
     */
    private fun generateMinuteData(startTime: DateTime, endTime: DateTime) {
        minuteDataMap[KEY_EMPTY_MINUTE] = mutableListOf(-1)
        minuteDataMap[KEY_START_MINUTE] =
            DateWheelData.generateTimeMinutesData(startTime, endTime, 1, minuteStep)
        minuteDataMap[KEY_NORMAL_MINUTE] =
            DateWheelData.generateTimeMinutesData(startTime, endTime, 2, minuteStep)
        minuteDataMap[KEY_END_MINUTE] =
            DateWheelData.generateTimeMinutesData(startTime, endTime, 3, minuteStep)
    }

    /**
     * Matches by day of year, but only when the selected year lies within the start and end years.
     * Any miss returns 0, the first day.
     */
    private fun findDayIndex(
        days: List<Day>,
        startYear: Int,
        endYear: Int,
        selectedTime: DateTime
    ): Int {
        return if (startYear <= selectedTime.year && selectedTime.year <= endYear) {
            val findDay = days.find { o -> o.dateTime.dayOfYear == selectedTime.dayOfYear } ?: return 0
            days.indexOf(findDay).coerceAtLeast(0)
        } else 0
    }

    /**
     * Tries the selected hour first, then defaultSelectedHour, then 0. For example, for 03:00 on a
     * list of 8..22 with default 10, the result is index 2.
     */
    private fun findHourIndex(selectedTime: DateTime): Int {
        val selectedHour = hourData.find { it.hour == selectedTime.hourOfDay }
        val hourIndex: Int? = if (selectedHour == null) null else hourData.indexOf(selectedHour)
        return (hourIndex ?: run {
            //进一步确定默认小时
            val oldSelectedHour = hourData.find { it.hour == defaultSelectedHour }
            if (oldSelectedHour == null) 0 else hourData.indexOf(oldSelectedHour)
        }).coerceAtLeast(0)
    }

    /**
     * Combines the last listed day with the last end-day hour and the last end-hour minute.
     * coerceAtLeast(0) turns the -1 placeholder values into 0. Before any data exists, it returns
     * the current time.
     */
    fun getMaxTime(): DateTime {
        if (dayData.isEmpty()) {
            return DateTime.now()
        }
        val hourData = hourDataMap[KEY_END_HOUR] ?: mutableListOf()
        val minuteData = minuteDataMap[KEY_END_MINUTE] ?: mutableListOf()
        if (hourData.isEmpty()) {
            return dayData.last().dateTime.withTime(0, 0, 0, 0)
        }
        if (minuteData.isEmpty()) {
            return dayData.last().dateTime.withTime(hourData.last().hour.coerceAtLeast(0), 0, 0, 0)
        }
        return dayData.last().dateTime.withTime(
            hourData.last().hour.coerceAtLeast(0),
            minuteData.last().coerceAtLeast(0),
            0,
            0
        )
    }

    /**
     * These setters apply to all three wheels. A later itemsVisibleCount change resets the sizes
     * and line spacing they set.
     */
    fun setTextStyleCenter(typeface: Typeface) {
        findViewById<WheelView>(R.id.dayView).setTextStyleCenter(typeface)
        findViewById<WheelView>(R.id.hourView).setTextStyleCenter(typeface)
        findViewById<WheelView>(R.id.minuteView).setTextStyleCenter(typeface)
    }

    fun setTextSizeCenter(textSize: Float) {
        findViewById<WheelView>(R.id.dayView).setCenterTextSize(textSize)
        findViewById<WheelView>(R.id.hourView).setCenterTextSize(textSize)
        findViewById<WheelView>(R.id.minuteView).setCenterTextSize(textSize)
    }

    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float) {
        findViewById<WheelView>(R.id.dayView).setLineSpacingMultiplier(lineSpacingMultiplier)
        findViewById<WheelView>(R.id.hourView).setLineSpacingMultiplier(lineSpacingMultiplier)
        findViewById<WheelView>(R.id.minuteView).setLineSpacingMultiplier(lineSpacingMultiplier)
    }

    fun setDividerColor(color: Int) {
        findViewById<WheelView>(R.id.dayView).setDividerColor(color)
        findViewById<WheelView>(R.id.hourView).setDividerColor(color)
        findViewById<WheelView>(R.id.minuteView).setDividerColor(color)
    }

    /**
     * liftStyle removes the 点 and 分 suffixes and lets the colon view be shown or hidden. Labels
     * only change when they are next formatted, so call this before setData. If loading the font
     * from assets throws, the error is printed and the size changes made above stay in place.
     */
    fun setLiftTimeWheelStyle() {
        liftStyle = true
        setDividerColor(android.graphics.Color.TRANSPARENT)
        findViewById<WheelView>(R.id.dayView).setTextSize(17.0f)
        findViewById<WheelView>(R.id.dayView).setCenterTextSize(18.0f)
        findViewById<WheelView>(R.id.dayView).setTextStyleCenter(Typeface.DEFAULT_BOLD)
        findViewById<WheelView>(R.id.dayView).setLineSpacingMultiplier(2.7f)
        findViewById<WheelView>(R.id.hourView).setTextSize(20.0f)
        findViewById<WheelView>(R.id.hourView).setCenterTextSize(22.0f)
        findViewById<WheelView>(R.id.minuteView).setTextSize(20.0f)
        findViewById<WheelView>(R.id.minuteView).setCenterTextSize(22.0f)
        try {
            val typeface = Typeface.createFromAsset(context.assets, "DINAlternate.ttf")
            findViewById<WheelView>(R.id.hourView).setTypeface(typeface)
            findViewById<WheelView>(R.id.minuteView).setTypeface(typeface)
            findViewById<TextView>(R.id.tvColon).setTypeface(typeface)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
