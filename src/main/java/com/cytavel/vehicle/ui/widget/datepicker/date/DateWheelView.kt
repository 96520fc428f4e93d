/*
 * Builds a three-wheel day, hour and minute picker as a LinearLayout, inflating three WheelView
 * children and feeding them lists of Day, Hour and minute values. setData rounds and clamps the
 * bounds and the selection, fills the day list, and caches per-case hour and minute lists in
 * hourDataMap and minuteDataMap. It then wires listeners so a day change reloads the hours, an
 * hour change reloads the minutes, and a minute change reports the shared Time to callback.
 * dayData, hourData and minuteData stay index-aligned with the text in the matching adapter, so a
 * wheel position reads its value from the same index. setData must run before updateSelectedTime,
 * and touch listeners record which wheel the user moved so the reload logic can tell a drag from a
 * programmatic update.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.DateTimeUtils
import com.cytavel.vehicle.ui.widget.datepicker.date.adapter.WheelArrayAdapter
import com.cytavel.vehicle.ui.widget.datepicker.date.interfaces.DaySelectedStrategy
import com.cytavel.vehicle.ui.widget.datepicker.date.interfaces.HourSelectedStrategy
import com.cytavel.vehicle.ui.widget.datepicker.date.interfaces.MinuteSelectedStrategy
import com.cytavel.vehicle.ui.widget.datepicker.date.model.DateWheelData
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Day
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Hour
import com.cytavel.viewkit.atom.datewheelview.WheelView

import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * 日期底部滚轮三级联动
 */
class DateWheelView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defAttrId: Int = 0
) : LinearLayout(context, attributeSet, defAttrId) {

    /**
     * Adapters hold only display strings, and the entry at the same index in dayData, hourData or
     * minuteData carries the value. LazyThreadSafetyMode.NONE takes no lock, so first access must
     * come from a single thread.
     */
    private val dayAdapter: WheelArrayAdapter<String> by lazy(LazyThreadSafetyMode.NONE) {
        WheelArrayAdapter<String>(mutableListOf())
    }
    private val hourAdapter: WheelArrayAdapter<String> by lazy(LazyThreadSafetyMode.NONE) {
        WheelArrayAdapter<String>(mutableListOf())
    }
    private val minuteAdapter: WheelArrayAdapter<String> by lazy(LazyThreadSafetyMode.NONE) {
        WheelArrayAdapter<String>(mutableListOf())
    }
    /**
     * Values behind the wheels, swapped for the list of the shown day or hour whenever that
     * wheel's source changes.
     */
    private var dayData: MutableList<Day> = mutableListOf()
    private var hourData: MutableList<Hour> = mutableListOf()
    private var minuteData: MutableList<Int> = mutableListOf()
    /**
     * Target selection, rounded up to a whole minute and clamped into range by setData.
     * updateSelectedTime overwrites it, and the programmatic branches of the update methods search
     * for it.
     */
    private var selectedDateTime: DateTime = DateTime()
    /**
     * Each strategy is handed the picked Day, Hour or minute plus the shared time object inside
     * the wheel listeners.
     */
    private val dayStrategy: DaySelectedStrategy by lazy { DaySelectedStrategy() }
    private val hourStrategy: HourSelectedStrategy by lazy { HourSelectedStrategy() }
    private val minuteStrategy: MinuteSelectedStrategy by lazy { MinuteSelectedStrategy() }
    /**
     * Minute spacing of the minute wheel; anything outside 1..59, such as 0 or 60, falls back to
     * 5. Set it before setData, since the cached lists and the alignment of the selection are
     * computed there.
     */
    var minuteStep: Int = 5
        set(value) {
            field = if (value in 1..59) {
                value
            } else {
                5
            }
        }
    /**
     * Hour preferred when the selected hour is missing from the list; values outside 0..23 fall
     * back to 8.
     */
    var defaultSelectedHour: Int = 8
        set(value) {
            field = if (value in 0..23) value else 8
        }
    var supportToday: Boolean = true
    var supportWeek: Boolean = true
    /**
     * Minutes added to the rounded start time through checkDiffDayTime; 0 or less leaves the start
     * unchanged.
     */
    var startTimeInterval: Int = 0
    /**
     * Cached hour and minute lists keyed by the DATA_* names. generateHours and generateMinutes
     * overwrite these entries on every accepted setData, so values placed here beforehand are
     * replaced.
     */
    var hourDataMap: HashMap<String, MutableList<Hour>> = hashMapOf()
    var minuteDataMap: HashMap<String, MutableList<Int>> = hashMapOf()
    var supportTodayText: String = "现在"
    /**
     * Optional formatters; when one returns a string, that string replaces the built-in label for
     * the item.
     */
    var hourformater: ((hour: Hour) -> String)? = null
    var minuteformater: ((minute: Int) -> String)? = null
    var dayformater: ((day: Day) -> String)? = null
    /**
     * Invoked from the minute wheel's listener with the same mutable Time instance each time, so a
     * receiver that keeps it sees later changes.
     */
    var callback: ((time: Time) -> Unit)? = null
    private var time: Time = Time()
    /**
     * Copied from setData; FLAG_NOW together with supportToday forces position 0 on the day and
     * hour wheels and shows the placeholder minute list.
     */
    private var selectedFlag: Int = FLAG_NORMAL
    private var isDraggedHourByUser: Boolean = false         //是否通过用户拖动交互选择的又有视图的事件刷新
    /**
     * Setting this re-runs initStyle, which also resets line spacing, text sizes, alpha gradient
     * and center color on all wheels, so call the style setters below afterwards.
     */
    var itemsVisibleCount: Int = 5
        set(value) {
            field = value
            initStyle()
        }
    /**
     * Last hour the user picked on the hour wheel itself; a later day change tries to land on the
     * same hour value again.
     */
    private var userTempSelectedHour: Hour? = null
    /**
     * 0 means the last change came from code (before any touch, or after updateSelectedTime);
     * otherwise it holds MOVE_DAY_WHEEL or MOVE_HOUR_WHEEL from the last wheel touched.
     */
    private var moveWheelAction: Int = 0


    companion object {
        private const val MOVE_DAY_WHEEL: Int = 1
        private const val MOVE_HOUR_WHEEL: Int = 2
        //非当前时间
        const val FLAG_NORMAL: Int = 0
        //当前时间
        const val FLAG_NOW: Int = 1

        //缓存 数据
        private const val DATA_START_HOUR = "data_start_hour"
        /**
         * Keys for hourDataMap: lists for the range's first day, last day and any day between,
         * plus the one-item list for the now entry.
         */
        private const val DATA_END_HOUR = "data_end_hour"
        private const val DATA_NORMAL_HOUR = "data_normal_hour"
        private const val DATA_NOW_HOUR = "data_now_hour"

        /**
         * Keys for minuteDataMap; the empty key holds the one-item placeholder list shown beside
         * the now entry.
         */
        private const val DATA_START_MINUTE = "data_start_minute"
        private const val DATA_END_MINUTE = "data_end_minute"
        private const val DATA_NORMAL_MINUTE = "data_normal_minute"
        private const val DATA_EMPTY_MINUTE = "data_empty_minute"
    }


    /**
     * Inflation must happen before initStyle, which looks up the three wheels by id inside this
     * layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_date_wheel, this, true)
        initStyle()
    }


    private fun initStyle() {
        findViewById<WheelView>(R.id.dayView).apply {
            setDefaultStyle(this)
        }
        findViewById<WheelView>(R.id.hourView).apply {
            setDefaultStyle(this)
        }
        findViewById<WheelView>(R.id.minuteView).apply {
            setDefaultStyle(this)
        }
    }

    /**
     * Defaults shared by the three wheels; the visible item count is read from itemsVisibleCount
     * at call time.
     */
    private fun setDefaultStyle(wheelView: WheelView) {
        wheelView.apply {
            this.setCyclic(false)
            setLineSpacingMultiplier(2.0F)
            setTextSize(16.0F)
            setCenterTextSize(17.0F)
            setAlphaGradient(true)
            setTextColorCenter(ContextCompat.getColor(this@DateWheelView.context, R.color.color_333333))
            this.setItemsVisibleCount(this@DateWheelView.itemsVisibleCount)
        }
    }

    /**
     *  设置数据
     * @param startTime 最小日期
     * @param endTime 最大日期
     * @param selectedTime 选中日期
     */
    fun setData(startTime: Long, endTime: Long, selectedTime: Long = startTime) {
        // Converts epoch milliseconds to DateTime in the default zone and always uses FLAG_NORMAL.
        setData(
            DateTime(startTime),
            DateTime(endTime),
            DateTime(selectedTime),
            FLAG_NORMAL
        )
    }

    /**
     *  设置数据
     * @param startTime 最小日期
     * @param endTime 最大日期
     * @param selectedTime 选中日期
     * @param selectedFlag 选中标记
     */
    fun setData(
        startTime: DateTime,
        endTime: DateTime,
        selectedTime: DateTime = startTime,
        selectedFlag: Int = FLAG_NORMAL
    ) {
        // The lower bound and the selection are both rounded up to a whole minute. If the rounded
        // start is after endTime, nothing is stored and the wheels keep their previous content.
        var minDateTime = startTime.ceilDateTime()
        val ceiledSelectedTime = selectedTime.ceilDateTime()
        if (minDateTime.isAfter(endTime)) {
            return
        } else {
            selectedDateTime = ceiledSelectedTime
            this.selectedFlag = selectedFlag
            //根据起始时间间隔调整最小可选时间
            minDateTime = minDateTime.checkDiffDayTime(startTimeInterval)

            // A selection outside [minDateTime, endTime], inclusive on both ends, is replaced by
            // the adjusted start.
            if (!(minDateTime.millis <= selectedDateTime.millis && selectedDateTime.millis <= endTime.millis)) {
                selectedDateTime = minDateTime
            }
            //选中时间的分钟向上对齐到分钟间隔所需的分钟数
            val lastTime: Int = if (selectedDateTime.minuteOfHour % minuteStep == 0)
                0
            else
                minuteStep - selectedDateTime.minuteOfHour % minuteStep
            // lastTime is the number of minutes up to the next multiple of minuteStep: minute 52
            // with step 5 gives 52 % 5 = 2, so 3. checkDiffDayTime adds it only when that moves
            // the hour or day.
            selectedDateTime = selectedDateTime.checkDiffDayTime(lastTime)
            //设置默认选中的天
            setDefaultDayView(minDateTime, endTime, selectedDateTime)
            //设置时分秒数据 缓存
            generateHours(minDateTime, endTime)
            //设置默认选中时间
            setDefaultHourView(Day(0, selectedDateTime), minDateTime, endTime)

            // Each builder reads a cache filled just before it: getHourAdapterData needs
            // hourDataMap from generateHours, and getMinuteData needs minuteDataMap from
            // generateMinutes, so this order must hold.
            generateMinutes(minDateTime, endTime)
            //设置默认选中分钟
            setDefaultMinuteView(selectedDateTime, minDateTime, endTime)

            // Touch listeners return false so the wheel still receives the event. They only record
            // which wheel moved, and touching the hour wheel also marks the hour choice as
            // user-driven until updateSelectedTime clears it.
            findViewById<WheelView>(R.id.dayView).setOnTouchListener { _, _ ->
                //标注拖动时间wheel
                moveWheelAction = MOVE_DAY_WHEEL
                false
            }

            //判断是否点击的是小时滚轮
            findViewById<WheelView>(R.id.hourView).setOnTouchListener { _, _ ->
                //标注拖动时间wheel
                moveWheelAction = MOVE_HOUR_WHEEL
                isDraggedHourByUser = true
                false
            }

            // Listeners capture this call's minDateTime and endTime, and a later setData replaces
            // them. A day change reloads the hours, then fires the hour wheel's selection so the
            // minutes reload too, then forwards the day to dayStrategy.
            findViewById<WheelView>(R.id.dayView).setOnItemSelectedListener { index ->
                updateHourViewSelectedIndex(minDateTime, endTime, index)
                findViewById<WheelView>(R.id.hourView).onItemSelected()
                if (!DateWheelData.indexOutOfBounds(dayData, index)) {
                    val selectedDay = dayData[index]
                    dayStrategy.onSelectedTime(selectedDay, time)
                }
            }
            // An hour change reloads the minutes and fires the minute listener before handing the
            // hour to hourStrategy.
            findViewById<WheelView>(R.id.hourView).setOnItemSelectedListener { index ->
                updateMinuteViewSelectedIndex(minDateTime, endTime, index)
                findViewById<WheelView>(R.id.minuteView).onItemSelected()
                if (!DateWheelData.indexOutOfBounds(hourData, index)) {
                    val selectedHour = hourData[index]
                    hourStrategy.onSelectedTime(selectedHour, time)
                }
            }
            // End of the cascade: only here is callback invoked, after the minute has been passed
            // to minuteStrategy.
            findViewById<WheelView>(R.id.minuteView).setOnItemSelectedListener { index ->
                if (!DateWheelData.indexOutOfBounds(minuteData, index)) {
                    val selectedMinute = minuteData[index]
                    minuteStrategy.onSelectedTime(selectedMinute, time)
                    callback?.invoke(time)
                }
            }
        }
    }

    /**
     * 将带有秒或毫秒的时间向上取整到下一个整分钟
     */
    private fun DateTime.ceilDateTime(): DateTime {
        // Example: 10:20:15.300 gives millis 300 and second 15. Adding 45 seconds gives
        // 10:21:00.300, and subtracting 300 ms gives 10:21:00.000. An exact minute returns
        // unchanged.
        val millis = this.millis % 1000
        val second = this.secondOfMinute
        if (millis <= 0L && second <= 0) return this
        return this.plusSeconds(60 - second).minusMillis(millis.toInt())
    }

    /**
     * 判断最小时间加上时间间隔后是否跨过最小时间字段（时分）
     * @param timeStartInterval 时间间隔
     * @return 返回因为时间间隔导致最小可选时间需要所需要调整的时间
     */
    private fun DateTime.checkDiffDayTime(timeStartInterval: Int): DateTime {
        // Adds the interval only if the result lands in another hour or another day of the year.
        // For example, 10:50 + 15 gives 11:05, while 10:20 + 15 stays 10:20.
        if (timeStartInterval <= 0) return this
        val dateTime: DateTime

        //判断是否跨时
        dateTime =
            if (this.plusMinutes(timeStartInterval).hourOfDay != this.hourOfDay) {
                this.plusMinutes(timeStartInterval)
                //判断是否翻天
            } else if (this.plusMinutes(timeStartInterval).dayOfYear != this.dayOfYear) {
                this.plusMinutes(timeStartInterval)
            } else {
                this
            }
        return dateTime
    }


    /**
     * 设置已选中的时间
     * @param selectedDateTime 已选中的时间
     */
    fun updateSelectedTime(selectedDateTime: DateTime) {
        //在拖动DayWheel的时候，可能会有适配器中Item点击的效果，，以免有干扰，，先初始化~
        moveWheelAction = 0
        // Clears both interaction flags so the cascade below takes the programmatic branches and
        // selects by selectedDateTime instead of by the last user choice.
        isDraggedHourByUser = false
        this.selectedDateTime = selectedDateTime
        // Reads dayData[0] and the last entry, so setData must have produced at least one day
        // before this is called.
        val curDayIndex = getCurrentDayIndex(
            dayData,
            dayData[0].dateTime.year,
            dayData[dayData.size - 1].dateTime.year,
            selectedDateTime
        )
        // onItemSelected drives the same day, hour and minute chain as a user scroll, ending in
        // callback.
        findViewById<WheelView>(R.id.dayView).setCurrentItem(curDayIndex)
        findViewById<WheelView>(R.id.dayView).onItemSelected()
    }

    /**
     * 根据选中的小时刷新分钟滚轮的数据和选中项
     */
    private fun updateMinuteViewSelectedIndex(
        minDateTime: DateTime,
        maxDateTime: DateTime,
        hourWheelIndex: Int
    ) {
        // Guards against an hour position that no longer exists after the hour list was swapped.
        if (DateWheelData.indexOutOfBounds(hourData, hourWheelIndex)) return
        val selectHour = hourData[hourWheelIndex]
        // The now entry pairs with the one-item placeholder minute list; only the adapter text
        // changes here, and minuteData is left as it was.
        if (selectHour.flag == FLAG_NOW) {
            minuteAdapter.items = (
                getMinuteAdapterData(minuteDataMap[DATA_EMPTY_MINUTE] ?: arrayListOf())
            )
            findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
        } else {
            // Programmatic path: keeps minuteData and moves to the minute that findLatestMinute
            // returns for selectedDateTime. indexOf gives -1 when that minute is missing, which is
            // clamped to 0.
            if (moveWheelAction == 0) {
                //说明是返回当前选择的时间
                val index = maxOf(
                    minuteData.indexOf(
                        DateWheelData.findLatestMinute(
                            selectedDateTime,
                            minuteStep
                        )
                    ), 0
                )
                findViewById<WheelView>(R.id.minuteView).setCurrentItem(index)
            } else {
                //记住原有的数据
                val oldIndex = findViewById<WheelView>(R.id.minuteView).currentItem
                // Uses the day wheel's current position, since the minute list depends on which
                // day is shown.
                if (DateWheelData.indexOutOfBounds(dayData, findViewById<WheelView>(R.id.dayView).currentItem))
                    return
                val selectDay = dayData[findViewById<WheelView>(R.id.dayView).currentItem]
                // Only an hour-wheel drag is remembered; during a day drag, selectHour is the hour
                // that was picked automatically.
                if (moveWheelAction != MOVE_DAY_WHEEL) {
                    userTempSelectedHour = selectHour
                }

                minuteData =
                    getMinuteData(selectDay.dateTime.dayOfYear, selectHour.hour, minDateTime, maxDateTime)
                minuteAdapter.items = getMinuteAdapterData(minuteData)
                findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
                // Keeps the previous minute position when the new list is long enough, otherwise
                // the last item: old position 11 against a 6-item list gives 5.
                findViewById<WheelView>(R.id.minuteView).setCurrentItem(if (oldIndex >= minuteData.size) minuteData.size - 1 else oldIndex)
            }
        }
    }

    /**
     * 根据选中的天更新小时滚轮的数据和选中项
     */
    private fun updateHourViewSelectedIndex(minDateTime: DateTime, maxDateTime: DateTime, dayWheelIndex: Int) {
        //记录之前的选中index和数据
        val oldIndex = findViewById<WheelView>(R.id.hourView).currentItem
        // The old Hour must be read before getHourAdapterData replaces hourData below.
        if (DateWheelData.indexOutOfBounds(hourData, oldIndex)) return
        val oldHour = hourData[oldIndex]
        //initHourViewItemSelected
        if (DateWheelData.indexOutOfBounds(dayData, dayWheelIndex)) return
        val selectDay = dayData[dayWheelIndex]
        // Side effect: hourData becomes the list for the chosen day.
        hourAdapter.items = getHourAdapterData(selectDay, minDateTime, maxDateTime)
        findViewById<WheelView>(R.id.hourView).setAdapter(hourAdapter)

        // Position choice: after an hour drag, try to keep the user's hour; after a day drag, use
        // the first item or defaultSelectedHour; from code, follow selectedDateTime unless the now
        // entry is selected.
        val index: Int =
            if (isDraggedHourByUser) {
                if (hourData.contains(oldHour) || oldHour.flag == FLAG_NOW) {
                    // Both searches give -1 when nothing matches, which the maxOf at the end turns
                    // into 0.
                    if (hourData.contains(userTempSelectedHour)) {
                        var flag = -1
                        hourData.forEachIndexed { index, hour ->
                            if (hour.hour == userTempSelectedHour?.hour && flag == -1) {
                                flag = index
                            }
                        }
                        flag
                    } else {
                        var flag = -1
                        hourData.forEachIndexedReturn { index, hour ->
                            if (hour.hour == oldHour.hour) {
                                flag = index
                                return@forEachIndexedReturn true
                            }
                            return@forEachIndexedReturn false
                        }
                        flag
                    }
                } else {
                    // Old hour not in the new list: if it lies past the list's last hour, pick the
                    // last item, otherwise the first. With hours 0..9 and old hour 15 this gives
                    // 9; with 8..23 and old hour 5 it gives 0.
                    if (hourData.first().hour <= oldHour.hour && hourData.last().hour < oldHour.hour) {
                        hourData.size - 1
                    } else {
                        0
                    }
                }
            } else {
                //moveWheelAction：0代表是外部调用的，否则是用户拖动而调出的。
                if (moveWheelAction != 0) {
                    val hour = hourData.first()
                    // Stays at the top on the first day when its earliest hour is already at or
                    // past defaultSelectedHour, or when the top is the now entry. Otherwise
                    // defaultSelectedHour is used directly as a position, so 8 selects the ninth
                    // item.
                    if ((dayWheelIndex == 0 && hour.hour >= defaultSelectedHour) || hour.flag == FLAG_NOW) {
                        0
                    } else {
                        defaultSelectedHour
                    }
                } else {
                    if (supportToday && FLAG_NOW == selectedFlag) {
                        0
                    } else {
                        findSelectedHourIndex(selectedDateTime)
                    }
                }
            }
        // Negative search results are clamped to the first item.
        findViewById<WheelView>(R.id.hourView).setCurrentItem(maxOf(index, 0))
    }

    /**
     * 设置天滚轮数据及默认选中的天
     */
    private fun setDefaultDayView(
        startDate: DateTime,
        endDate: DateTime,
        selectedDateTime: DateTime
    ) {
        // The years bound the search in getCurrentDayIndex; the selected day's position comes from
        // the freshly built dayData.
        val minYear = startDate.year
        val maxYear = endDate.year
        dayData = DateWheelData.generateTimeDaysData(startDate, endDate, supportToday, minuteStep)
        val dayIndex = getCurrentDayIndex(dayData, minYear, maxYear, selectedDateTime)
        dayAdapter.items = getDayAdapterData(dayData)
        findViewById<WheelView>(R.id.dayView).setAdapter(dayAdapter)
        // FLAG_NOW with supportToday pins the first day.
        if (supportToday && selectedFlag == FLAG_NOW) {
            findViewById<WheelView>(R.id.dayView).setCurrentItem(0)
        } else {
            findViewById<WheelView>(R.id.dayView).setCurrentItem(dayIndex)
        }

        // Posted so the selection fires after setData has returned and installed this call's
        // listeners; a direct call here would run before they exist.
        post { findViewById<WheelView>(R.id.dayView).onItemSelected() }
    }


    /**
     * 设置默选中的时
     */
    private fun setDefaultHourView(
        selectedDay: Day,
        startDate: DateTime,
        endDate: DateTime
    ) {
        // Fills hourData as a side effect; setData calls this after generateHours, so the caches
        // are already filled.
        hourAdapter.items = getHourAdapterData(selectedDay, startDate, endDate)

        // FLAG_NOW selects the top item; otherwise the order is the selected hour, then
        // defaultSelectedHour, then 0.
        val selectedHourIndex: Int =
            if (selectedFlag == FLAG_NOW) {
                0
            } else {
                findSelectedHourIndex(selectedDay.dateTime)
            }
        findViewById<WheelView>(R.id.hourView).setCurrentItem(selectedHourIndex)
        findViewById<WheelView>(R.id.hourView).setAdapter(hourAdapter)
    }

    /**
     * 设置默选中的分钟
     */
    private fun setDefaultMinuteView(
        selectedDate: DateTime,
        startDate: DateTime,
        endDate: DateTime
    ) {
        // With the now flag, the minute wheel shows only the placeholder; otherwise the list is
        // chosen by matching the selected day and hour against the range's start and end.
        minuteData = if (supportToday && selectedFlag == FLAG_NOW) {
            minuteDataMap[DATA_EMPTY_MINUTE] ?: mutableListOf()
        } else {
            getMinuteData(selectedDate.dayOfYear, selectedDate.hourOfDay, startDate, endDate)
        }

        minuteAdapter.items = getMinuteAdapterData(minuteData)
        findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
    }


    private fun getDayAdapterData(dayData: List<Day>): List<String> {

        val dayAdapterData: MutableList<String> = mutableListOf()

        dayData.forEach {
            // A non-null formatter result wins; otherwise the label is chosen from the day's flag
            // and date.
            val format = dayformater?.invoke(it)
            if (format != null) {
                dayAdapterData.add(format)
            } else {
                val text = if (it.flag == FLAG_NOW || it.dateTime.run { DateTimeUtils.isToday(this) }) {
                    "今天"
                } else if (it.dateTime.run { DateTimeUtils.isYesterday(this) }) {
                    "明天"
                } else {
                    // Joda dayOfWeek runs from 1 (Monday) to 7 (Sunday), so the selectDate array
                    // needs seven entries in that order.
                    val week = context.resources.getStringArray(R.array.selectDate).asList()[it.dateTime.dayOfWeek - 1].run {
                        (this ?: "")
                    }
                    // Example: 5 March gives 3月5日, followed by a space and the weekday when
                    // supportWeek is on.
                    val dayText = it.dateTime.run { toString("M月d日") }
                    "$dayText${if (supportWeek) " $week" else ""}"
                }
                dayAdapterData.add(text)
            }
        }

        return dayAdapterData
    }


    private fun getHourAdapterData(
        selectedDay: Day,
        startDate: DateTime,
        endDate: DateTime
    ): List<String> {
        val hourAdapterData: MutableList<String> = mutableListOf()

        // Replaces hourData as a side effect. The start day is checked before the end day, so a
        // range within one day uses the start list.
        hourData = if (selectedDay.flag == FLAG_NOW && supportToday) {
            hourDataMap[DATA_NOW_HOUR] ?: mutableListOf()
        } else {
            if (selectedDay.dateTime.year == startDate.year && selectedDay.dateTime.dayOfYear == startDate.dayOfYear) {
                hourDataMap[DATA_START_HOUR] ?: mutableListOf()
            } else if (selectedDay.dateTime.year == endDate.year && selectedDay.dateTime.dayOfYear == endDate.dayOfYear) {
                hourDataMap[DATA_END_HOUR] ?: mutableListOf()
            } else {
                hourDataMap[DATA_NORMAL_HOUR] ?: mutableListOf()
            }
        }


        hourData.forEach {
            val format = hourformater?.invoke(it)
            val text = if (format != null) {
                format
            } else {
                if (it.flag == FLAG_NOW) {
                    supportTodayText
                } else {
                    // Two digits built from tens and units: 7 becomes 07点, and negative hours
                    // render as an empty string.
                    if (it.hour >= 0) String.format("%d%d点", it.hour / 10, it.hour % 10) else ""
                }
            }
            hourAdapterData.add(text)
        }

        return hourAdapterData
    }

    private fun getMinuteAdapterData(minuteData: MutableList<Int>): MutableList<String> {
        val minuteAdapterData: MutableList<String> = mutableListOf()
        minuteData.forEach {
            val format = minuteformater?.invoke(it)
            // Same rule as hours: 5 becomes 05分, and the -1 placeholder becomes an empty label.
            // Unlike getHourAdapterData, this does not touch minuteData.
            minuteAdapterData.add(format ?: if (it >= 0) String.format("%d%d分", it / 10, it % 10) else "")
        }
        return minuteAdapterData
    }


    private fun getMinuteData(
        curDay: Int,
        curHour: Int,
        startDate: DateTime,
        endDate: DateTime
    ): MutableList<Int> {
        // Matches by day of year and hour only: the start hour of the first day gets the start
        // list, the end hour of the last day gets the end list, and all others get the normal
        // list.
        return if (curDay == startDate.dayOfYear && curHour == startDate.hourOfDay) {
            minuteDataMap[DATA_START_MINUTE] ?: mutableListOf()
        } else if (curDay == endDate.dayOfYear && curHour == endDate.hourOfDay) {
            minuteDataMap[DATA_END_MINUTE] ?: mutableListOf()
        } else {
            minuteDataMap[DATA_NORMAL_MINUTE] ?: mutableListOf()
        }
    }


    /**
     * Rebuilt on each accepted setData from the adjusted start and the end; the three lists differ
     * only in the third argument passed to DateWheelData.
     */
    private fun generateHours(firstDate: DateTime, lastDate: DateTime) {
        hourDataMap[DATA_START_HOUR] = DateWheelData.generateTimeHoursData(firstDate, lastDate, 1, supportToday, minuteStep)
        hourDataMap[DATA_END_HOUR] = DateWheelData.generateTimeHoursData(firstDate, lastDate, 3, supportToday, minuteStep)
        hourDataMap[DATA_NORMAL_HOUR] = DateWheelData.generateTimeHoursData(firstDate, lastDate, 2, supportToday, minuteStep)
        // The now list has exactly one Hour, so the hour wheel shows a single item for the now
        // day.
        val hourList = mutableListOf<Hour>()
        hourList.add(Hour(1, -1))
        hourDataMap[DATA_NOW_HOUR] = hourList
    }

    private fun generateMinutes(firstDate: DateTime, lastDate: DateTime) {
        // Placeholder minute list holding the single value -1, which the default formatter renders
        // blank.
        minuteDataMap[DATA_EMPTY_MINUTE] = arrayListOf(-1)
        minuteDataMap[DATA_START_MINUTE] = DateWheelData.generateTimeMinutesData(firstDate, lastDate, 1, minuteStep)
        minuteDataMap[DATA_NORMAL_MINUTE] = DateWheelData.generateTimeMinutesData(firstDate, lastDate, 2, minuteStep)
        minuteDataMap[DATA_END_MINUTE] = DateWheelData.generateTimeMinutesData(firstDate, lastDate, 3, minuteStep)
    }


    /**
     * 得到选中时间中的天在整个时间段中的位置
     * @param days                  具体的天数据
     * @param minYear               最小日期的年份
     * @param maxYear               最大日期的年份
     * @param currentDay            选中的日期
     * @return 返回选中日期的位置
     */
    private fun getCurrentDayIndex(
        days: MutableList<Day>,
        minYear: Int,
        maxYear: Int,
        currentDay: DateTime
    ): Int {
        // Outside the year range, or when no day matches, position 0 is returned.
        if (currentDay.year in minYear..maxYear
        ) {
            // Compares day of year only, so the first matching entry wins when the range spans
            // years.
            val selectedDay = days.firstOrNull {
                it.dateTime.dayOfYear == currentDay.dayOfYear
            }
            if (selectedDay != null) {
                val dayIndex = days.indexOf(selectedDay)
                return maxOf(dayIndex, 0)
            }
        }
        return 0
    }

    /**
     * 获取指定时间的组件选中项
     * @param selectedDateTime 选中的时间
     */
    private fun findSelectedHourIndex(selectedDateTime: DateTime): Int {
        // Fallback order: the exact hour of the selected time, then defaultSelectedHour, then 0.
        // With hours 10..23, selection 9 and default 8, neither matches and 0 is returned.
        val hourItem = hourData.firstOrNull {
            it.hour == selectedDateTime.hourOfDay
        }
        val selectedHourIndex = if (hourItem == null) null else hourData.indexOf(hourItem)
        return maxOf((selectedHourIndex ?: hourData.firstOrNull {
            it.hour == (defaultSelectedHour)
        }?.run { hourData.indexOf(this) }
        ?: 0), 0)
    }



    /**
     * 获取当前可选的最大时间
     */
    fun getMaxTime(): DateTime {
        // Built from the last day, the last entry of the currently loaded hour list and the last
        // entry of the current minute list, with placeholder values below 0 raised to 0. The
        // result therefore depends on the day and hour now shown, not only on the range end.
        return when {
            // With no days yet, the current time is returned.
            dayData.isEmpty() -> DateTime.now()
            hourData.isEmpty() -> (dayData[dayData.size - 1].dateTime).withTime(0, 0, 0, 0)
            minuteData.isEmpty() -> (dayData[dayData.size - 1].dateTime).withTime(
                maxOf(hourData[hourData.size - 1].hour, 0),
                0,
                0,
                0
            )
            else -> {
                (dayData[dayData.size - 1].dateTime).withTime(
                    maxOf(hourData[hourData.size - 1].hour, 0),
                    maxOf(minuteData[minuteData.size - 1], 0),
                    0,
                    0
                )
            }
        }
    }


    /**
     * Applies to all three wheels; initStyle does not set a typeface, so this survives a later
     * itemsVisibleCount change.
     */
    fun setTextStyleCenter(textType: Typeface) {
        findViewById<WheelView>(R.id.dayView).setTextStyleCenter(textType)
        findViewById<WheelView>(R.id.hourView).setTextStyleCenter(textType)
        findViewById<WheelView>(R.id.minuteView).setTextStyleCenter(textType)
    }


    /**
     * A later itemsVisibleCount change reapplies 17 through initStyle.
     */
    fun setTextSizeCenter(textSizeCenter: Float) {
        findViewById<WheelView>(R.id.dayView).setCenterTextSize(textSizeCenter)
        findViewById<WheelView>(R.id.hourView).setCenterTextSize(textSizeCenter)
        findViewById<WheelView>(R.id.minuteView).setCenterTextSize(textSizeCenter)
    }

    /**
     * A later itemsVisibleCount change reapplies 16 through initStyle.
     */
    fun setTextSize(textSize: Float) {
        findViewById<WheelView>(R.id.dayView).setTextSize(textSize)
        findViewById<WheelView>(R.id.hourView).setTextSize(textSize)
        findViewById<WheelView>(R.id.minuteView).setTextSize(textSize)
    }


    /**
     * A later itemsVisibleCount change reapplies 2.0 through initStyle.
     */
    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float) {
        findViewById<WheelView>(R.id.dayView).setLineSpacingMultiplier(lineSpacingMultiplier)
        findViewById<WheelView>(R.id.hourView).setLineSpacingMultiplier(lineSpacingMultiplier)
        findViewById<WheelView>(R.id.minuteView).setLineSpacingMultiplier(lineSpacingMultiplier)
    }


    /**
     * initStyle does not touch the divider color, so this value survives restyling.
     */
    fun setDividerColor(dividerColor: Int) {
        findViewById<WheelView>(R.id.dayView).setDividerColor(dividerColor)
        findViewById<WheelView>(R.id.hourView).setDividerColor(dividerColor)
        findViewById<WheelView>(R.id.minuteView).setDividerColor(dividerColor)
    }

    /**
     * The same instance lives for the whole view and setData never replaces it, so fields from
     * earlier selections stay until a listener overwrites them.
     */
    data class Time(
        var dateTime: MutableDateTime = MutableDateTime(),
        var flag: Int = FLAG_NORMAL
    )
}
