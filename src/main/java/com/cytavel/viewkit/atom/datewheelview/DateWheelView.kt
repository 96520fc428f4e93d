/*
 * Provides a three-wheel picker for day, hour and minute, built on a LinearLayout that inflates a
 * layout holding three WheelViews. setData clamps and snaps the selected time, then builds the day
 * list. It also precomputes hour and minute lists into hourDataMap and minuteDataMap under start,
 * normal, end and "now" keys, and registers touch and selection listeners. A day selection
 * rebuilds the hour wheel and fires its selection, which rebuilds the minute wheel and fires that
 * selection. The minute listener writes into the shared TimeState and invokes callback.
 * touchSource and hourTouched separate programmatic positioning, driven by selectedTime, from user
 * scrolling, which keeps the previous value where it can.
 */
package com.cytavel.viewkit.atom.datewheelview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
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
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import kotlin.LazyThreadSafetyMode

/**
 * 日期滚轮
 */
class DateWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Mutable result handed to callback; the view holds a single instance that the three
     * strategies write into, and it is never reassigned, so each callback receives the same
     * object.
     */
    data class TimeState(
        var dateTime: MutableDateTime = MutableDateTime(),
        var flag: Int = 0
    ) {

        override fun toString(): String {
            return "Time(dateTime=$dateTime, flag=$flag)"
        }
    }

    // 小时滚轮定位到“现在”对应的小时后，分钟滚轮随之定位到当前分钟
    private var suppressAutoSelect = false
    /**
     * Invoked only from the minute wheel's selection listener, after the minute strategy has
     * written into state.
     */
    var callback: ((TimeState) -> Unit)? = null

    /**
     * Set only by the hour wheel's touch listener and cleared by setData and updateSelectedTime;
     * while set, updateHourWheel keeps the previous hour instead of seeking selectedTime.
     */
    private var hourTouched = false
    /**
     * Which wheel the user last touched. NONE means positioning is programmatic, so the hour and
     * minute wheels follow selectedTime; it is only reset back to NONE by setData and
     * updateSelectedTime.
     */
    private var touchSource = TOUCH_SOURCE_NONE
    private var selectedHour: Hour? = null

    /**
     * Optional label builders; when null, the built-in labels in formatDayLabels, formatHourLabels
     * and formatMinuteLabels are used.
     */
    var dayformater: ((Day) -> String)? = null
    var hourformater: ((Hour) -> String)? = null
    var minuteformater: ((Int) -> String)? = null

    /**
     * Backing values for each wheel; a wheel index is an index into these lists, so each one must
     * be swapped together with its adapter's items.
     */
    private var dayData: List<Day> = mutableListOf()
    private var hourData: List<Hour> = mutableListOf()
    private var minuteData: List<Int> = mutableListOf()
    /**
     * Target of programmatic positioning, snapped by setData and replaced by updateSelectedTime.
     */
    private var selectedTime = DateTime()
    /**
     * With supportToday, FLAG_NOW forces the day and hour wheels to index 0 and the minute wheel
     * to the blank placeholder list.
     */
    private var selectedFlag = FLAG_NORMAL
    private var state = TimeState()

    /**
     * One adapter per wheel is reused; callers replace items and then re-attach it with
     * setAdapter. NONE skips locking, so these are only touched from the UI thread.
     */
    private val dayAdapter: ListWheelAdapter<String> by lazy(LazyThreadSafetyMode.NONE) { ListWheelAdapter<String>(mutableListOf()) }
    private val hourAdapter: ListWheelAdapter<String> by lazy(LazyThreadSafetyMode.NONE) { ListWheelAdapter<String>(mutableListOf()) }
    private val minuteAdapter: ListWheelAdapter<String> by lazy(LazyThreadSafetyMode.NONE) { ListWheelAdapter<String>(mutableListOf()) }

    /**
     * Each strategy writes the chosen day, hour or minute into state.
     */
    private val dayStrategy by lazy { DayTimeApplier() }
    private val hourStrategy by lazy { HourTimeApplier() }
    private val minuteStrategy by lazy { MinuteTimeApplier() }

    /**
     * Filled by generateHourData and generateMinuteData on every setData under the KEY_ constants;
     * a missing key reads as an empty list.
     */
    var hourDataMap: HashMap<String, List<Hour>> = hashMapOf()
    var minuteDataMap: HashMap<String, List<Int>> = hashMapOf()
    /**
     * Passed to the day generator; a day flagged FLAG_NOW then gets the single "now" hour list.
     */
    var supportToday = true
    /**
     * Label of an hour item flagged FLAG_NOW, unless hourformater is set.
     */
    var supportTodayText = "现在"
    var supportWeek = true
    /**
     * Changes three cases. Selecting the "now" hour also replaces minuteData with the placeholder.
     * updateMinuteWheel may keep the previous minute list. updateHourWheel no longer jumps to the
     * current hour when a "now"-led list appears.
     */
    var supportAutoSelectFlowNow = false

    // 分钟间隔
    var minuteStep: Int = 5
        set(value) {
            // Values outside 1..59 fall back to 5, e.g. 0 or 60 become 5; the step is only used on
            // the next setData.
            field = if (value in 1..59) value else 5
        }
    /**
     * Minutes added to the start time, but only when adding them crosses into another day (see
     * applyStartInterval).
     */
    var startTimeInterval = 0
    var defaultSelectedHour = 8
        set(value) {
            // Fallback hour in findHourIndex when the selected hour is not in the list;
            // out-of-range values become 8.
            field = if (value in 0..23) value else 8
        }
    var itemsVisibleCount = 5
        set(value) {
            // The initializer writes the backing field directly, so setupWheelViews runs only on
            // later assignments. Each run reapplies the whole default style and so overwrites
            // earlier setTextSizeCenter and setLineSpacingMultiplier values.
            field = value
            setupWheelViews()
        }

    init {
        // Attaches to this layout, so findViewById can reach dayView, hourView and minuteView from
        // here on.
        LayoutInflater.from(context).inflate(R.layout.hlph_widget_date_wheel, this, true)
        setupWheelViews()
    }

    private fun setupWheelViews() {
        // 日期滚轮
        findViewById<WheelView>(R.id.dayView).apply {
            setDefaultStyle(this)
        }

        // 小时滚轮
        findViewById<WheelView>(R.id.hourView).apply {
            setDefaultStyle(this)
        }

        // 分钟滚轮
        findViewById<WheelView>(R.id.minuteView).apply {
            setDefaultStyle(this)
        }
    }

    /**
     * Non-cyclic wheels, spacing 2.0, 17sp text, alpha fading and the gray center color; the
     * visible count comes from itemsVisibleCount.
     */
    private fun setDefaultStyle(wheelView: WheelView) {
        wheelView.setCyclic(false)
        // 两数字的间距
        wheelView.setLineSpacingMultiplier(2.0f)
        // 字号
        wheelView.setTextSize(17f)
        wheelView.setCenterTextSize(17f)
        wheelView.setAlphaGradient(true)
        wheelView.setTextColorCenter(ContextCompat.getColor(context, R.color.hlph_gray_1))
        wheelView.setItemsVisibleCount(itemsVisibleCount)
    }

    /**
     * Millisecond overload; selectedFlag stays FLAG_NORMAL.
     */
    fun setData(startTimestamp: Long, endTimestamp: Long, selectedTimestamp: Long = startTimestamp) {
        setData(DateTime(startTimestamp), DateTime(endTimestamp), DateTime(selectedTimestamp))
    }

    // 开始时间，结束时间，默认时间
    fun setData(startTime: DateTime, endTime: DateTime, selectedTime: DateTime = startTime, selectedFlag: Int = FLAG_NORMAL) {
        // An inverted range returns silently, leaving the previous lists and listeners in place.
        if (startTime.isAfter(endTime)) return
        // The cascade started by updateDayWheel must position from selectedTime, so earlier touch
        // state is cleared first.
        touchSource = TOUCH_SOURCE_NONE
        hourTouched = false

        this.selectedTime = selectedTime
        this.selectedFlag = selectedFlag

        // Adjusted start; all bounds below and the listeners use this value rather than startTime.
        val startTimeTemp = applyStartInterval(startTime, startTimeInterval)
        val minuteOfHour = this.selectedTime.minuteOfHour
        val selectMinute = this.minuteStep
        // Minutes needed to reach the next multiple of minuteStep, e.g. minute 7 with step 5 gives
        // 5 - 2 = 3 (→ 10), and minute 10 gives 0.
        val margeMinuteStep = if (minuteOfHour % selectMinute != 0) selectMinute - (this.selectedTime.minuteOfHour % minuteStep) else 0
        // A selection outside [adjusted start, end] falls back to the adjusted start; inside the
        // range, the margin goes through applyStartInterval and so follows its day-crossing rule.
        this.selectedTime =
            if (startTimeTemp.millis <= this.selectedTime.millis && this.selectedTime.millis <= endTime.millis) applyStartInterval(this.selectedTime, margeMinuteStep) else startTimeTemp

        // Order matters: updateHourWheelForDay reads hourDataMap and initMinuteWheel reads
        // minuteDataMap, so each generate call must come first. The day wheel's selection is
        // posted, so it runs after all of this.
        updateDayWheel(startTimeTemp, endTime, this.selectedTime)
        generateHourData(startTimeTemp, endTime)
        updateHourWheelForDay(Day(FLAG_NORMAL, this.selectedTime), startTimeTemp, endTime)
        generateMinuteData(startTimeTemp, endTime)
        initMinuteWheel(this.selectedTime, startTimeTemp, endTime)

        // 日期 触摸事件
        findViewById<WheelView>(R.id.dayView).setOnTouchListener { _, _ ->
            touchSource = TOUCH_SOURCE_DAY
            // Returning false leaves the gesture to the wheel; the listener only records its
            // source.
            false
        }

        // 小时 触摸事件
        findViewById<WheelView>(R.id.hourView).setOnTouchListener { _, _ ->
            touchSource = TOUCH_SOURCE_HOUR
            // Marks a real hour touch for updateHourWheel's keep-last-hour branch.
            hourTouched = true
            false
        }

        // 天数选择事件
        findViewById<WheelView>(R.id.dayView).setOnItemSelectedListener { index ->
            updateHourWheel(startTimeTemp, endTime, index)
            // The hour wheel is rebuilt and its selection re-fired before the day is written into
            // state.
            findViewById<WheelView>(R.id.hourView).onItemSelected()
            // Listeners are replaced on every setData and capture this call's startTimeTemp and
            // endTime.
            if (DateWheelData.indexOutOfBounds(dayData, index)) return@setOnItemSelectedListener
            val day = dayData[index]
            dayStrategy.apply(day, state)
        }

        // 小时选择事件
        findViewById<WheelView>(R.id.hourView).setOnItemSelectedListener { index ->
            updateMinuteWheel(startTimeTemp, endTime, index)
            // Same cascade one level down: the minute list is rebuilt and re-fired before the hour
            // reaches state.
            findViewById<WheelView>(R.id.minuteView).onItemSelected()
            if (DateWheelData.indexOutOfBounds(hourData, index)) return@setOnItemSelectedListener
            val hour = hourData[index]
            hourStrategy.apply(hour, state)
        }

        // 分钟选择事件
        findViewById<WheelView>(R.id.minuteView).setOnItemSelectedListener { index ->
            val minute = minuteData.getOrNull(index) ?: return@setOnItemSelectedListener
            // An index with no minute value skips both the strategy and the callback.
            minuteStrategy.apply(minute, state)
            callback?.invoke(state)
        }
    }

    /**
     * Returns start + interval only when that lands on another day-of-year; otherwise start is
     * unchanged. For example, 23:40 + 30 gives 00:10 the next day, but 10:00 + 30 stays 10:00.
     * Values ≤ 0 change nothing.
     */
    private fun applyStartInterval(startTime: DateTime, startTimeInterval: Int): DateTime {
        if (startTimeInterval <= 0) return startTime
        return if (startTime.plusMinutes(startTimeInterval).dayOfYear != startTime.dayOfYear) {
            startTime.plusMinutes(startTimeInterval)
        } else {
            startTime
        }
    }

    /**
     * Requires a prior setData, since dayData[0] is read. selectedFlag is left as is, so FLAG_NOW
     * still pins the hour wheel to 0.
     */
    fun updateSelectedTime(selectedDateTime: DateTime) {
        touchSource = TOUCH_SOURCE_NONE
        hourTouched = false

        this.selectedTime = selectedDateTime
        val index = findDayIndex(dayData, dayData[0].dateTime.year, dayData[dayData.size - 1].dateTime.year, selectedDateTime)

        findViewById<WheelView>(R.id.dayView).setCurrentItem(index)
        // Firing the day selection runs the whole cascade with touch state cleared, so hour and
        // minute follow selectedDateTime.
        findViewById<WheelView>(R.id.dayView).onItemSelected()
    }

    // 更新分钟滚轮
    private fun updateMinuteWheel(startTime: DateTime, endTime: DateTime, index: Int) {
        // Called from the hour listener with the new hour index; an invalid index leaves the
        // minute wheel untouched.
        if (DateWheelData.indexOutOfBounds(hourData, index)) return

        val hour = hourData[index]

        // A "now" hour shows the [-1] placeholder, whose label is blank, and returns without
        // setting an index.
        if (hour.flag == DateWheelView.FLAG_NOW) {
            minuteAdapter.items = formatMinuteLabels(minuteDataMap[KEY_EMPTY_MINUTE] ?: mutableListOf())
            if (supportAutoSelectFlowNow) {
                minuteData = minuteDataMap[KEY_EMPTY_MINUTE] ?: mutableListOf()
            }
            findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
            return
        }

        val minuteIndex = when (touchSource) {
            // Programmatic path: it only moves the selection to selectedTime's minute within the
            // current list. A minute that is not found becomes index 0. It returns before the
            // clamp below, and minuteData and the adapter stay as they are.
            TOUCH_SOURCE_NONE -> {
                val minute = DateWheelData.findLatestMinute(selectedTime, minuteStep)
                val minuteIndex = minuteData.indexOf(minute).coerceAtLeast(0)
                findViewById<WheelView>(R.id.minuteView).setCurrentItem(minuteIndex)
                return
            }
            else -> {
                // 分钟滚轮上次选中的值
                val minuteLastIndex = findViewById<WheelView>(R.id.minuteView).currentItem
                if (DateWheelData.indexOutOfBounds(minuteData, minuteLastIndex)) return
                val minuteLast = minuteData[minuteLastIndex]

                // 日期滚轮当前选中的值
                val dayCurrentIndex = findViewById<WheelView>(R.id.dayView).currentItem
                if (DateWheelData.indexOutOfBounds(dayData, dayCurrentIndex)) return
                // Day-of-year, which selectMinuteData compares with the start and end days.
                val dayYear = dayData[dayCurrentIndex].dateTime.dayOfYear

                if (touchSource != TOUCH_SOURCE_DAY) {
                    selectedHour = hour
                }
                val preMinuteData = minuteData
                this.minuteData = selectMinuteData(dayYear, hour.hour, startTime, endTime)

                // Current time passed through getStepTimestamp with a fixed 5, independent of
                // minuteStep.
                val timeStep = DateTime(getStepTimestamp(DateTime().millis, 5))

                // 新的分钟列表不含上次选中的分钟时，沿用上一组分钟数据
                if (supportAutoSelectFlowNow && (minuteLast != -1 && !suppressAutoSelect && !this.minuteData.contains(minuteLast))) {
                    // Keeps the old list when all of these hold: the old list holds real minutes,
                    // the new list starts after the last minute, and the stepped current time is
                    // not exactly 00:00. For example, old [0..55], last 10 and new [30..55] keep
                    // the old list.
                    if (preMinuteData.isNotEmpty() && (preMinuteData.getOrNull(0) == null || -1 != preMinuteData.getOrNull(0)) && this.minuteData.first() > minuteLast) {
                        if (timeStep.hourOfDay != 0 || timeStep.minuteOfHour != 0) {
                            this.minuteData = preMinuteData
                        }
                    }
                }

                minuteAdapter.items = formatMinuteLabels(minuteData)
                findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)

                // Set when coming from a "now" hour (suppressAutoSelect, or a last value of -1).
                // The flag is consumed here and the stepped current minute is sought, e.g. 14:25
                // in [0,5,…,55] gives index 5; -1 when absent, later clamped to 0.
                if (suppressAutoSelect || minuteLast == -1) {
                    suppressAutoSelect = false

                    // 如果当前时间在选线列表中，则选中当前时间, 不再选中第一个
                    val timeStep = DateTime(getStepTimestamp(DateTime().millis, 5))

                    var minuteIndex = 0
                    var hasTargetMinute = false
                    for (index in minuteData) {
                        if (index == timeStep.minuteOfHour) {
                            hasTargetMinute = true
                            break
                        }
                        minuteIndex++
                    }
                    if (!hasTargetMinute) {
                        minuteIndex = -1
                    }
                    minuteIndex
                } else {
                    // The previous minute still exists, so its index is kept.
                    if (minuteData.contains(minuteLast)) {
                        var minuteIndex = 0
                        var hasTargetMinute = false
                        for (index in minuteData) {
                            if (index == minuteLast) {
                                hasTargetMinute = true
                                break
                            }
                            minuteIndex++
                        }
                        if (!hasTargetMinute) {
                            minuteIndex = -1
                        }
                        minuteIndex
                    } else {
                        // The previous minute is past the new list, so the last index is used,
                        // e.g. last 45 with [0..30] gives index 6. Any other miss gives 0.
                        if ((minuteData.isEmpty() || minuteData.first() <= minuteLast) && (minuteData.isNotEmpty() && minuteData.last() < minuteLast)) {
                            minuteData.size - 1
                        } else {
                            0
                        }
                    }
                }
            }
        }

        // Both bounds are clamped, so indexes beyond the list land on the last minute and a missing
        // minute lands on the first.
        val safeMinuteIndex = (if (minuteIndex >= minuteData.size) minuteData.size - 1 else minuteIndex).coerceAtLeast(0)
        // For example, -1 becomes 0 here.
        findViewById<WheelView>(R.id.minuteView).setCurrentItem(safeMinuteIndex)
    }

    // 更新小时滚轮
    private fun updateHourWheel(startTime: DateTime, endTime: DateTime, index: Int) {
        // Read against the old hourData, before formatHourLabels replaces it below; an invalid
        // index aborts the whole update.
        val hourLastIndex = findViewById<WheelView>(R.id.hourView).currentItem
        if (DateWheelData.indexOutOfBounds(hourData, hourLastIndex)) return
        val hourLast = hourData[hourLastIndex]

        if (DateWheelData.indexOutOfBounds(dayData, index)) return
        val day = dayData[index]
        // Also replaces hourData as a side effect.
        val newHours = formatHourLabels(day, startTime, endTime)
        hourAdapter.items = newHours
        findViewById<WheelView>(R.id.hourView).setAdapter(hourAdapter)
        // 手动滚动后尽量保持上次选中的小时，“现在”项则定位到当前小时
        val hourIndex = when {
            // User-driven path: try to keep the previous hour.
            hourTouched || touchSource != TOUCH_SOURCE_NONE -> {
                // Leaving a "now" hour sets suppressAutoSelect so updateMinuteWheel seeks the
                // current minute, and this seeks the stepped current hour; a miss gives -1,
                // clamped to 0 below.
                if (hourLast.flag == FLAG_NOW) {
                    suppressAutoSelect = true
                    val timeStep = DateTime(getStepTimestamp(DateTime().millis, 5))
                    var hIndex = 0
                    var hasTargetHour = false
                    for (item in hourData) {
                        if (item.hour == timeStep.hourOfDay) {
                            hasTargetHour = true
                            break
                        }
                        hIndex++
                    }
                    if (!hasTargetHour) {
                        hIndex = -1
                    }
                    hIndex
                } else {
                    // The previous hour is still offered, so the item with the same hour number is
                    // selected.
                    if (hourData.contains(hourLast)) {
                        var hIndex = 0
                        var hasTargetHour = false
                        for (item in hourData) {
                            if (item.hour == hourLast.hour) {
                                hasTargetHour = true
                                break
                            }
                            hIndex++
                        }
                        if (!hasTargetHour) {
                            hIndex = -1
                        }
                        hIndex
                    } else {
                        // Same current-hour seek as above, used when the new list is led by a
                        // "now" item and auto-follow is off.
                        if (!supportAutoSelectFlowNow && hourData.isNotEmpty() && hourData.first().flag == FLAG_NOW) {

                            suppressAutoSelect = true
                            val timeStep = DateTime(getStepTimestamp(DateTime().millis, 5))
                            var hIndex = 0
                            var hasTargetHour = false
                            for (item in hourData) {
                                if (item.hour == timeStep.hourOfDay) {
                                    hasTargetHour = true
                                    break
                                }
                                hIndex++
                            }
                            if (!hasTargetHour) {
                                hIndex = -1
                            }
                            hIndex
                        } else {
                            // 第一个大于当前时间的索引
                            if (hourData.isEmpty() || (hourData.isNotEmpty() && hourData.first().hour > hourLast.hour)) {
                                0
                            } else {
                                // 最后一个小于当前时间的索引
                                if (hourData.isNotEmpty() && hourData.last().hour < hourLast.hour) {
                                    hourData.size - 1
                                } else {
                                    0
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Programmatic path: a "now" selection takes index 0; otherwise selectedTime's
                // hour, via findHourIndex.
                if (supportToday && selectedFlag == FLAG_NOW) {
                    0
                } else {
                    findHourIndex(selectedTime)
                }
            }
        }

        findViewById<WheelView>(R.id.hourView).setCurrentItem(hourIndex.coerceAtLeast(0))
    }

    // 更新日期滚轮
    private fun updateDayWheel(startTime: DateTime, endTime: DateTime, selectedTime: DateTime) {
        val startYear = startTime.year
        val endYear = endTime.year

        // Replaces dayData before the index lookup and the labels, which both depend on it.
        dayData = DateWheelData.generateTimeDaysData(startTime, endTime, supportToday)
        val index = findDayIndex(dayData, startYear, endYear, selectedTime)
        val days = dayData
        dayAdapter.items = formatDayLabels(days)
        findViewById<WheelView>(R.id.dayView).setAdapter(dayAdapter)

        if (supportToday && selectedFlag == FLAG_NOW) {
            findViewById<WheelView>(R.id.dayView).setCurrentItem(0)
        } else {
            findViewById<WheelView>(R.id.dayView).setCurrentItem(index)
        }

        // 延迟到下一帧再触发日期选中
        post {
            findViewById<WheelView>(R.id.dayView).onItemSelected()
        }
    }

    // 按天更新小时滚轮
    private fun updateHourWheelForDay(day: Day, startTime: DateTime, endTime: DateTime) {
        // Fills hourData for the selected day before findHourIndex reads it.
        val hours = formatHourLabels(day, startTime, endTime)
        hourAdapter.items = hours

        val index = if (selectedFlag == FLAG_NOW) 0 else findHourIndex(day.dateTime)
        findViewById<WheelView>(R.id.hourView).setCurrentItem(index)
        findViewById<WheelView>(R.id.hourView).setAdapter(hourAdapter)
    }

    // 初始化分钟滚轮
    private fun initMinuteWheel(selectedTime: DateTime, startTime: DateTime, endTime: DateTime) {
        // 已经选中了时间
        minuteData = if (supportToday && selectedFlag == FLAG_NOW) {
            // A "now" selection shows the blank placeholder; otherwise the minutes for the
            // selected day and hour.
            minuteDataMap[KEY_EMPTY_MINUTE] ?: mutableListOf()
        } else {
            selectMinuteData(selectedTime.dayOfYear, selectedTime.hourOfDay, startTime, endTime)
        }

        minuteAdapter.items = formatMinuteLabels(minuteData)
        findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
    }

    // 日期滚轮格式化
    private fun formatDayLabels(days: List<Day>): List<String> {
        return days.map {
            // Fallback labels are today, tomorrow, or month/day plus, if supportWeek, a weekday.
            // Joda's dayOfWeek runs 1 (Monday) to 7, so the SelectDate array needs 7 entries
            // starting with Monday.
            dayformater?.invoke(it) ?: when {
                it.flag == FLAG_NOW || it.dateTime.isToday() -> "今天"
                it.dateTime.isTomorrow() -> "明天"
                else -> {
                    val weeks = context.resources.getStringArray(R.array.SelectDate).asList()
                    val week = weeks[it.dateTime.dayOfWeek - 1] ?: ""
                    "${it.dateTime.toString("M月d日")}${if (supportWeek) " $week" else ""}"
                }
            }
        }
    }

    // 小时滚轮格式化
    private fun formatHourLabels(day: Day, startTime: DateTime, endTime: DateTime): List<String> {
        // Checks run in order: the "now" day, the start day, the end day, then the rest. A day
        // that is both start and end gets the start list. A missing key yields an empty list.
        val hours = when {
            (day.flag == FLAG_NOW && supportToday) -> hourDataMap[KEY_NOW_HOUR]
            (day.dateTime.year == startTime.year && day.dateTime.dayOfYear == startTime.dayOfYear) -> hourDataMap[KEY_START_HOUR]
            (day.dateTime.year == endTime.year && day.dateTime.dayOfYear == endTime.dayOfYear) -> hourDataMap[KEY_END_HOUR]
            else -> hourDataMap[KEY_NORMAL_HOUR]
        } ?: mutableListOf()

        hourData = hours
        // Non-"now" hours default to the number followed by 点, e.g. 9 gives 9点.
        return hours.map { hourformater?.invoke(it) ?: if (it.flag == FLAG_NOW) supportTodayText else String.format("%d点", it.hour) }
    }

    // 分钟滚轮格式化
    private fun formatMinuteLabels(minutes: List<Int>): List<String> {
        // Two digits from tens and ones, e.g. 5 gives 05分; the -1 placeholder gets an empty label.
        return minutes.map { minuteformater?.invoke(it) ?: if (it >= 0) String.format("%d%d分", it / 10, it % 10) else "" }
    }

    // 筛选分钟数据
    private fun selectMinuteData(currentDayOfYear: Int, curHour: Int, startTime: DateTime, endTime: DateTime): List<Int> {
        // Matches on day-of-year and hour only; when both start and end match, the start list
        // wins.
        val selectedMinuteData = when {
            currentDayOfYear == startTime.dayOfYear && curHour == startTime.hourOfDay -> minuteDataMap[KEY_START_MINUTE]
            currentDayOfYear == endTime.dayOfYear && curHour == endTime.hourOfDay -> minuteDataMap[KEY_END_MINUTE]
            else -> minuteDataMap[KEY_NORMAL_MINUTE]
        } ?: mutableListOf()
        return selectedMinuteData
    }

    // 小时数据生成（1: 开始日，2: 中间日，3: 结束日）
    private fun generateHourData(startTime: DateTime, endTime: DateTime) {
        // Rebuilt on every setData with the current minuteStep and supportToday, overwriting
        // earlier entries.
        hourDataMap[KEY_START_HOUR] = DateWheelData.generateTimeHoursData(startTime, endTime, 1, supportToday, minuteStep)
        hourDataMap[KEY_END_HOUR] = DateWheelData.generateTimeHoursData(startTime, endTime, 3, supportToday, minuteStep)
        hourDataMap[KEY_NORMAL_HOUR] = DateWheelData.generateTimeHoursData(startTime, endTime, 2, supportToday, minuteStep)
        // The "now" list holds a single placeholder hour of -1.
        hourDataMap[KEY_NOW_HOUR] = mutableListOf<Hour>().apply {
            add(Hour(FLAG_NOW, -1))
        }
    }

    // 分钟数据（1: 开始，2: 中间，3: 结束）
    private fun generateMinuteData(startTime: DateTime, endTime: DateTime) {
        // Placeholder minute list for the "now" hour; -1 renders blank and getMaxTime clamps it to
        // 0.
        minuteDataMap[KEY_EMPTY_MINUTE] = mutableListOf(-1)

        minuteDataMap[KEY_START_MINUTE] = DateWheelData.generateTimeMinutesData(startTime, endTime, 1, minuteStep)
        minuteDataMap[KEY_NORMAL_MINUTE] = DateWheelData.generateTimeMinutesData(startTime, endTime, 2, minuteStep)
        minuteDataMap[KEY_END_MINUTE] = DateWheelData.generateTimeMinutesData(startTime, endTime, 3, minuteStep)
    }

    /**
     * Checks that the year is in range, then takes the first day with the same day-of-year; no
     * match gives 0.
     */
    private fun findDayIndex(dayData: List<Day>, startTimeYear: Int, endTimeYear: Int, selectedTime: DateTime) =
        if (startTimeYear <= selectedTime.year && selectedTime.year <= endTimeYear) {
            dayData.find { it.dateTime.dayOfYear == selectedTime.dayOfYear }?.let {
                dayData.indexOf(it).coerceAtLeast(0)
            } ?: 0
        } else {
            0
        }

    /**
     * Tries selectedTime's hour, then defaultSelectedHour, then 0. For example, hour 14 missing
     * from 8..12 with default 8 gives the index of 8.
     */
    private fun findHourIndex(selectedTime: DateTime): Int {
        val dateIndex = hourData.find { it.hour == selectedTime.hourOfDay }?.let {
            hourData.indexOf(it)
        } ?: hourData.find { it.hour == defaultSelectedHour }?.let {
            hourData.indexOf(it)
        } ?: 0

        return dateIndex.coerceAtLeast(0)
    }

    /**
     * Combines the last loaded day with the last entries of the hour and minute lists currently
     * shown; placeholder -1 values become 0, and with no days it returns the current time.
     */
    fun getMaxTime(): DateTime {
        return when {
            dayData.isEmpty() -> DateTime.now()
            hourData.isEmpty() -> dayData[dayData.size - 1].dateTime.withTime(0, 0, 0, 0)
            minuteData.isEmpty() -> dayData[dayData.size - 1].dateTime.withTime(hourData[hourData.size - 1].hour.coerceAtLeast(0), 0, 0, 0)
            else -> dayData[dayData.size - 1].dateTime.withTime(
                hourData[hourData.size - 1].hour.coerceAtLeast(0),
                minuteData[minuteData.size - 1].coerceAtLeast(0),
                0,
                0
            )
        }
    }

    /**
     * Applied to all three wheels; setDefaultStyle does not reset it.
     */
    fun setTextStyleCenter(typeface: Typeface) {
        findViewById<WheelView>(R.id.dayView).setTextStyleCenter(typeface)
        findViewById<WheelView>(R.id.hourView).setTextStyleCenter(typeface)
        findViewById<WheelView>(R.id.minuteView).setTextStyleCenter(typeface)
    }

    /**
     * Overwritten by the 17sp default whenever itemsVisibleCount is assigned.
     */
    fun setTextSizeCenter(textSize: Float) {
        findViewById<WheelView>(R.id.dayView).setCenterTextSize(textSize)
        findViewById<WheelView>(R.id.hourView).setCenterTextSize(textSize)
        findViewById<WheelView>(R.id.minuteView).setCenterTextSize(textSize)
    }

    /**
     * Also overwritten by the default 2.0 when itemsVisibleCount is assigned.
     */
    fun setLineSpacingMultiplier(multiplier: Float) {
        findViewById<WheelView>(R.id.dayView).setLineSpacingMultiplier(multiplier)
        findViewById<WheelView>(R.id.hourView).setLineSpacingMultiplier(multiplier)
        findViewById<WheelView>(R.id.minuteView).setLineSpacingMultiplier(multiplier)
    }

    fun setDividerColor(dividerColor: Int) {
        findViewById<WheelView>(R.id.dayView).setDividerColor(dividerColor)
        findViewById<WheelView>(R.id.hourView).setDividerColor(dividerColor)
        findViewById<WheelView>(R.id.minuteView).setDividerColor(dividerColor)
    }

    companion object {
        /**
         * FLAG_ values mark Day and Hour items and selectedFlag; TOUCH_SOURCE_ values are stored
         * in touchSource.
         */
        const val FLAG_NORMAL = 0
        const val FLAG_NOW = 1
        private const val TOUCH_SOURCE_NONE = 0
        private const val TOUCH_SOURCE_DAY = 1
        private const val TOUCH_SOURCE_HOUR = 2

        // 小时数据key
        private const val KEY_START_HOUR = "data_start_hour"
        private const val KEY_NORMAL_HOUR = "data_normal_hour"
        private const val KEY_END_HOUR = "data_end_hour"
        private const val KEY_NOW_HOUR = "data_now_hour"

        // 分钟数据key
        private const val KEY_START_MINUTE = "data_start_minute"
        private const val KEY_NORMAL_MINUTE = "data_normal_minute"
        private const val KEY_END_MINUTE = "data_end_minute"
        private const val KEY_EMPTY_MINUTE = "data_empty_minute"
    }
}
