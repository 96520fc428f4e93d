/*
 * Limits an advert popup to a number of showings per calendar day. It keeps a counter and a
 * last-shown timestamp in preferences, under key names the caller supplies. Callers check
 * shouldShowAdvertTip first, then call recordAdvertTip after showing, which increments the counter
 * and stamps the time.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.publicbundle.preference.PreferenceHelper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 广告弹窗频控工具。
 */
object AdvertTipLimiter {
    private const val spFileName = "sp_cytavel_advert_tip"

    /**
     * 判断是否允许展示广告弹窗，并更新当天计数。
     */
    fun shouldShowAdvertTip(
        context: Context,
        countConfig: String,
        timeConfig: String,
        maxCount: Int
    ): Boolean {
        var currentCount = PreferenceHelper.getInstance(context, spFileName).getInt(countConfig, 0)
        val lastTipTime = PreferenceHelper.getInstance(context, spFileName).getLong(timeConfig, 0L)
        // A timestamp of 0 means nothing has been recorded yet, so the check passes.
        if (lastTipTime > 0) {
            val now = System.currentTimeMillis()
            val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val lastDate = format.format(lastTipTime)
            val nowDate = format.format(now)
            // Days are compared as yyyyMMdd in the default time zone. For example, with maxCount
            // 3, a count of 3 stamped today returns false, while the same count stamped yesterday
            // resets to 0 and returns true.
            if (lastDate.equals(nowDate, ignoreCase = true)) {
                if (currentCount >= maxCount) {
                    return false
                }
            } else {
                currentCount = 0
            }
        }
        // Stores the reset count so the next recordAdvertTip starts from 1.
        PreferenceHelper.getInstance(context, spFileName).putInt(countConfig, currentCount)
        return true
    }

    /**
     * 展示完成后记录次数与时间戳。
     */
    fun recordAdvertTip(context: Context, countConfig: String, timeConfig: String) {
        val currentCount = PreferenceHelper.getInstance(context, spFileName).getInt(countConfig, 0)
        PreferenceHelper.getInstance(context, spFileName).putInt(countConfig, currentCount + 1)
            .putLong(timeConfig, System.currentTimeMillis())
    }
}
