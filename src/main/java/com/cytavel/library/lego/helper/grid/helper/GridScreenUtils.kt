/*
 * Scales design sizes to the current screen, decides whether the device is a tablet from the
 * screen's shape, and compares timestamps by calendar day. scaleFloat and scaleInt multiply a
 * value by getScaleBase and divide by 375. getScaleBase is the screen width on phones and half the
 * screen height on tablets. GridScreenUtils forwards to the extension functions.
 */
package com.cytavel.library.lego.helper.grid.helper

import android.content.Context
import com.cytavel.publicbundle.util.DensityUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

private const val DATE_FORMAT = "yyyy-MM-dd"

/**
 * 平板尺寸判断阈值（屏幕高宽比）
 */
const val TABLET_RATIO_THRESHOLD = 1.1428572f

private const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

/**
 * 基准缩放倍数
 */
const val BASE_SCALE = 2f

fun Float?.scaleFloat(context: Context?): Float {
    return (this ?: 0f) * context.getScaleBase() / 375f
}

fun Int?.scaleInt(context: Context?): Int {
    // Truncates toward zero. For example, 10 on a 1080-wide phone gives 10 * 1080 / 375 = 28.8,
    // which becomes 28.
    return (((this ?: 0) * context.getScaleBase() / 375f)).toInt()
}
fun Any.parseDslEntity(): IMagicBoxData {
    // Input that is not a map yields IMagicBoxData(null, null).
    val dslMap = this as? Map<*, *>
    val dslUrl = dslMap?.get("dslUrl") as? String
    return IMagicBoxData(dslMap as? Map<String, Any?>, dslUrl)
}

/**
 * 获取基准缩放参考值
 *
 * 缩放规则：
 * - 手机：返回当前屏幕宽度
 * - 平板：返回屏幕高度的一半
 */
fun Context?.getScaleBase(): Int {
    return if (this == null) {
        // context 为 null 时返回默认值
        1200
    } else if (isTablet()) {
        (DensityUtils.getScreenHeight(this) / BASE_SCALE).roundToInt()
    }else {
        DensityUtils.getScreenWidth(this)
    }
}

/**
 * 判断是否为平板设备
 *
 * 通过屏幕宽高比判断设备类型
 *
 * @return true-平板，false-手机
 */
fun Context?.isTablet(): Boolean {
    if (this == null) return false

    val width = DensityUtils.getScreenWidth(this)
    val height = DensityUtils.getScreenHeight(this)

    val aspectRatio = height.toFloat() / width

    // A 1200x1300 screen (ratio 1.08) counts as a tablet, while 1200x1600 (ratio 1.33) does not.
    // Any screen wider than it is tall also counts.
    return TABLET_RATIO_THRESHOLD > aspectRatio
}

fun Long.isToday(): Boolean {
    val sdf = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    return daysFromToday(sdf, this) == 0
}

fun daysFromToday(simpleDateFormat: SimpleDateFormat, mills: Long): Int {
    return try {
        // Formatting and then parsing cuts both times to local midnight, so only the calendar day
        // matters. Rounding absorbs days of 23 or 25 hours.
        val millsDate = simpleDateFormat.parse(simpleDateFormat.format(Date(mills)))
        val todayDate = simpleDateFormat.parse(simpleDateFormat.format(Date()))
        ((millsDate.time - todayDate.time).toDouble() / (24 * 60 * 60 * 1000)).roundToInt()
    } catch (e: ParseException) {
        e.printStackTrace()
        // A parse failure reads as zero days, so isToday returns true.
        0
    }
}

/**
 * The scale helpers above in the call form GridScreenUtils.scaleInt(value, context).
 */
object GridScreenUtils {
    fun scaleFloat(value: Float?, context: Context?): Float = value.scaleFloat(context)

    fun scaleInt(value: Int?, context: Context?): Int = value.scaleInt(context)

    fun parseDslEntity(value: Any): IMagicBoxData = value.parseDslEntity()
}
