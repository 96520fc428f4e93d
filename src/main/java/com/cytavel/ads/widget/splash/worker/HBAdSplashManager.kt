/*
 * Picks which splash creative to show from an ad source bean by filtering creatives on their
 * display periods, preferring festival creatives by priority and falling back to non-festival
 * ones. Frequency caps are kept per creative id as a display count and a last-display timestamp,
 * stored through the Preference delegate. saveTip and saveDisplayTime write those values and
 * isTodayShow reads them, so they must be called when a creative is shown for the caps to take
 * effect. It also checks whether a creative's media file is on disk and converts rgba strings to
 * color ints.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.Color
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.DateFormatUtil
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference

object HBAdSplashManager {
    private const val HB_AD_SPLASH_TIMES = "hb_ad_splash_times"
    private const val HB_AD_SPLASH_LAST_DISPLAY_TIMES = "hb_ad_splash_last_display_times"

    val splashSb = StringBuilder().append("Splash:")

    /**
     * Returns the parsed bean whenever the adUnitId plus HASADV_TAG flag is true; unlike
     * hasCacheFromAdUnitId it applies no time or frequency filtering.
     */
    fun hasCacheFromAdUnitIdV2(adUnitId: String): HBAdSourcesBean? {
        val hasAdv by Preference(adUnitId + HBSplashLoadDataWorker.HASADV_TAG, false)
        if (!hasAdv) {
            return null
        }
        val cache by Preference(adUnitId, "")
        return JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)
    }

    /**
     * Runs selectCreative with no success callback and only logs the error message, so the result
     * means some cached creative is displayable right now.
     */
    fun hasCacheFromAdUnitId(adUnitId: String): Boolean {
        val hasAdv by Preference(adUnitId + HBSplashLoadDataWorker.HASADV_TAG, false)
        if (!hasAdv) {
            return false
        }
        val cache by Preference(adUnitId, "")
        JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)?.let {
            return selectCreative(it, null) { _, message ->
                logd(message)
            }
        }
        return false
    }

    /**
     * Works in three stages. Creatives whose display period holds the device time survive; if none
     * do, it reports error 6. Next, the highest-priority festival creative that passes the cap,
     * falls on its festival day and is not instant wins. Otherwise the first non-festival,
     * non-instant creative that passes the cap or has a third partner wins; if none, it reports
     * error 4.
     */
    fun selectCreative(
        adSourcesBean: HBAdSourcesBean?,
        success: ((HBAdCreativeBean) -> Unit)?,
        error: ((Int, String) -> Unit)?
    ): Boolean {
        // Collects every period examined across all creatives, so the error 6 message lists them
        // all.
        val periodInfo = StringBuilder()
        val data = adSourcesBean?.creative?.filter { e ->
            val displayPeriod = e.ext?.displayPeriod ?: arrayListOf()
            var res = false
            // A creative with no periods never passes; break stops at the first matching period,
            // so later periods are not appended.
            for (period in displayPeriod) {
                val start = DateFormatUtil.dateToStamp(period.start)
                val end = DateFormatUtil.dateToStamp(period.end)
                periodInfo.append("[${period.start}, ${period.end}]")
                // Both bounds are inclusive: a period from 1000 to 2000 accepts a time of exactly
                // 2000.
                if (start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                    res = true
                    break
                }
            }
            res
        }
        data?.takeIf { it.isNotEmpty() } ?: run {
            error?.invoke(
                6,
                "不在活动生效时间范围内 ${System.currentTimeMillis()} $periodInfo"
            )
            return false
        }
        // Only creatives with both a festival type and a festival time count as festival
        // creatives; the sort puts the highest findFestivalPriority first, so firstOrNull picks
        // the top-priority eligible one.
        val realTimeData = data.filter { e ->
            e.findFestivalType().isNullOrEmpty().not() &&
                    e.modeSegment?.festivalModel?.festivalTime.isNullOrEmpty().not()
        }.sortedByDescending { it.findFestivalPriority() }

        realTimeData.firstOrNull {
            val festivalTime = it.modeSegment?.festivalModel?.festivalTime
            isTodayShow(
                it.id,
                it.ext?.capFrequency,
                it.ext?.displayInterval ?: 0
            ) && DateFormatUtil.hasOnTheSameDay(festivalTime) && it.instantCreative.not()
        }?.let {
            success?.invoke(it)
            return true
        }

        // Third-partner creatives bypass the frequency cap here, but festival creatives are
        // excluded even if their festival day did not match above.
        data.firstOrNull {
            (isTodayShow(
                it.id,
                it.ext?.capFrequency,
                it.ext?.displayInterval ?: 0
            ) || it.withThirdPartner()) && it.findFestivalType().isNullOrEmpty() && it.instantCreative.not()
        }?.let {
            success?.invoke(it)
            return true
        } ?: run {
            error?.invoke(4, "超过疲劳度限制")
            return false
        }
    }


    /**
     * 实时请求数据有效性筛选
     * 剔除时间不合理的数据和超过疲劳度的数据
     * */
    internal fun selectRealTimeCreative(
        adSourcesBean: HBAdSourcesBean?,
        success: ((List<HBAdCreativeBean>, SplashDataSelectResult) -> Unit)? = null,
        error: ((Int, String, SplashDataSelectResult) -> Unit)? = null
    ): List<HBAdCreativeBean>? {
        // 返回数据中时间不合理的素材列表
        val timeInvalidDataList: ArrayList<HBAdCreativeBean> = ArrayList()
        // 返回数据中疲劳度不合理的素材列表
        val frequencyInvalidDataList: ArrayList<HBAdCreativeBean> = ArrayList()

        // The full creative list, kept so the time-failing creatives can be computed as a set
        // difference.
        val data = adSourcesBean?.creative ?: arrayListOf()
        // 1. 剔除不在有效时间范围内的数据
        val periodInfo = StringBuilder() // 设置的日期
        // invalidData holds the creatives that PASS the time check, measured against
        // serverTimestamp rather than the device clock.
        val invalidData = adSourcesBean?.creative?.filter { e ->
            val displayPeriod = e.ext?.displayPeriod ?: arrayListOf()
            var res = false
            for (period in displayPeriod) {
                val start = DateFormatUtil.dateToStamp(period.start)
                val end = DateFormatUtil.dateToStamp(period.end)
                periodInfo.append("[${period.start}, ${period.end}]")
                if (start <= adSourcesBean.serverTimestamp() && adSourcesBean.serverTimestamp() <= end) {
                    res = true
                    break
                }
            }
            res
        }
        // 时间不合理的数据
        timeInvalidDataList.addAll(data.subtract(invalidData?.toHashSet() ?: arrayListOf()));
        // When nothing passes the time check, the frequency list is still empty in the reported
        // result.
        invalidData?.takeIf { it.isNotEmpty() } ?: run {
            error?.invoke(
                6,
                "实时请求数据不在活动生效时间范围内 ${System.currentTimeMillis()} ${adSourcesBean?.serverTimestamp()} $periodInfo",
                SplashDataSelectResult(timeInvalidDataList, frequencyInvalidDataList)
            )
            return null
        }
        // 2. 剔除超出疲劳度限制
        // 需要带有节日属性的素材
        val realTimeData = invalidData.filter { e ->
            e.findFestivalType().isNullOrEmpty().not() &&
                    e.modeSegment?.festivalModel?.festivalTime.isNullOrEmpty().not()
        }.sortedByDescending { it.findFestivalPriority() }

        // 未超过疲劳度限制的数据
        val validRealTimeData = realTimeData.filter { e ->
            val festivalTime = e.modeSegment?.festivalModel?.festivalTime
            // Unlike selectCreative, neither this filter nor the fallback excludes instantCreative
            // entries.
            isTodayShow(
                e.id,
                e.ext?.capFrequency,
                e.ext?.displayInterval ?: 0
            ) && DateFormatUtil.hasOnTheSameDay(festivalTime)
        }

        // 兜底数据
        // 不需要带有节日属性的数据
        val downgradeData = invalidData.filter { e ->
            (isTodayShow(
                e.id,
                e.ext?.capFrequency,
                e.ext?.displayInterval ?: 0
            ) || e.withThirdPartner()) && e.findFestivalType().isNullOrEmpty()
        }

        // 疲劳不合理的数据
        frequencyInvalidDataList.addAll(
            invalidData.subtract(validRealTimeData.toHashSet()).subtract(downgradeData.toHashSet())
        )

        // At this point frequencyInvalidDataList holds the time-valid creatives that are in
        // neither the festival list nor the fallback list.
        if (validRealTimeData.isEmpty() && downgradeData.isEmpty()) {
            error?.invoke(
                4,
                "实时请求数据超过疲劳度限制",
                SplashDataSelectResult(timeInvalidDataList, frequencyInvalidDataList)
            )
            return null
        }
        // Festival creatives come first in descending priority, then fallback ones in source
        // order. No creative is in both lists, since one needs a festival type and the other needs
        // none.
        val result = arrayListOf<HBAdCreativeBean>()
        if (validRealTimeData.isNotEmpty()) {
            result.addAll(validRealTimeData)
        }
        // 可以做降级处理
        if (downgradeData.isNotEmpty()) {
            result.addAll(downgradeData)
        }
        success?.invoke(result, SplashDataSelectResult(timeInvalidDataList, frequencyInvalidDataList))
        return result
    }


    /**
     * Increments the per-id display count that isTodayShow compares against capFrequency; a null
     * id is a no-op.
     */
    fun saveTip(id: String?) {
        id?: return
        var time by Preference(HB_AD_SPLASH_TIMES + id, 0)
        time = time.inc()
        logd("当前广告展示次数time:$time")
    }

    /**
     * Records the current time in milliseconds as the last display, which is the basis for the
     * displayInterval check.
     */
    fun saveDisplayTime(id: String?) {
        id?: return
        var time by Preference(HB_AD_SPLASH_LAST_DISPLAY_TIMES + id, 0L)
        time = System.currentTimeMillis()
        logd("当前广告展示时间戳time:$time")
    }

    /**
     * Resets only the display count; the last-display timestamp is left as it is.
     */
    fun clear(id: String?) {
        Preference.clearPreference(HB_AD_SPLASH_TIMES + id)
    }

    /**
     * Returns false for a null id or cap, and false once the count reaches maxTimes, so a cap of 0
     * never shows. An interval of 0, or no recorded display, passes. Otherwise more than
     * displayInterval seconds must have elapsed: with interval 30 and a display 20 s ago, 30000 <
     * 20000 is false.
     */
    fun isTodayShow(id: String?, maxTimes: Int? = 0, displayInterval: Int): Boolean {
        if (id == null || maxTimes == null) {
            return false
        }
        val time by Preference(HB_AD_SPLASH_TIMES + id, 0)
        if (time >= maxTimes) {
            return false
        }
        val lastDisplayTime by Preference(HB_AD_SPLASH_LAST_DISPLAY_TIMES + id, 0L)
        if (displayInterval == 0 || lastDisplayTime == 0L) {
            return true
        }
        if (displayInterval * 1000 < System.currentTimeMillis() - lastDisplayTime) {
            return true
        }
        return false
    }


    /**
     * Carries the time-rejected and frequency-rejected creatives to selectRealTimeCreative's
     * callbacks.
     */
    class SplashDataSelectResult(
        val timeInvalidDataList: ArrayList<HBAdCreativeBean>,
        val frequencyInvalidDataList: ArrayList<HBAdCreativeBean>,
    )


    /**
     * Takes the first creative, fills its trackers from the source ext with 0, and returns null
     * for a null or empty list.
     */
    fun getSplashCreativeBean(adSourcesBean: HBAdSourcesBean?): HBAdCreativeBean? {
        if (adSourcesBean?.creative != null && adSourcesBean.creative!!.isNotEmpty()) {
            val creativeBean = adSourcesBean.creative!![0]
            creativeBean?.fillTracker(adSourcesBean.ext, 0)
            return creativeBean
        }
        return null
    }

    /**
     * Uses the video URL for the "temp_video" template and the image URL otherwise. The file name
     * is the absolute hash code of the URL, e.g. -123 becomes "123". It returns true when
     * FileUtils gives a non-empty path for it.
     */
    fun hasRealTimeAdsCache(adCreativeBean: HBAdCreativeBean, path: String = Setting.PATH): Boolean {
        val urlStr = if ("temp_video" == adCreativeBean.templateId) {
            adCreativeBean.modeSegment?.video?.videoUrl
        } else {
            adCreativeBean.modeSegment?.image?.url
        }

        if (urlStr.isNullOrEmpty()) {
            return false
        }
        val imageName = Math.abs(urlStr.hashCode()).toString()
        val absoluteFileName = FileUtils.getAbsoluteFileName(imageName, path)
        return absoluteFileName.isNullOrEmpty().not()
    }

    /**
     * Same lookup as hasRealTimeAdsCache.
     */
    fun hasAdsCacheByPath(adCreativeBean: HBAdCreativeBean, path: String = Setting.PATH): Boolean {
        val urlStr = if ("temp_video" == adCreativeBean.templateId) {
            adCreativeBean.modeSegment?.video?.videoUrl
        } else {
            adCreativeBean.modeSegment?.image?.url
        }

        if (urlStr.isNullOrEmpty()) {
            return false
        }
        val imageName = Math.abs(urlStr.hashCode()).toString()
        val absoluteFileName = FileUtils.getAbsoluteFileName(imageName, path)
        return absoluteFileName.isNullOrEmpty().not()
    }

    /**
     * rgba(0,0,0,0.5) 转换为颜色值，解析失败时返回白色
     */
    fun rgba2Color(rgbaOrg: String?): Int {
        // Stays empty when the input is null or parsing throws, which makes parseColor fail and
        // the white fallback apply.
        var result = ""
        if (null != rgbaOrg) {
            val rgba = rgbaOrg.replace(" ", "", false)
                .replace("rgba(", "")
                .replace(")", "")
            try {
                // Fewer than four parts makes rgbaArr[3] throw; the exception is caught and result
                // stays empty.
                val rgbaArr = rgba.split(",")
                // For "rgba(0,0,0,0.5)", alpha is 127.5, truncated to 127, which is "7f", giving
                // "#7f000000" in the #AARRGGBB form that parseColor accepts.
                val alpha = rgbaArr[3].toFloat() * 255
                var hex = "#"
                var tempHex = Integer.toHexString(alpha.toInt()) //透明度
                // Pads single-digit hex to two digits; a channel above 255 yields three digits,
                // the string length becomes invalid, and parseColor falls back to white.
                if (tempHex.length < 2) hex += "0"
                hex += tempHex
                tempHex = Integer.toHexString(rgbaArr[0].toInt()) //红色
                if (tempHex.length < 2) hex += "0"
                hex += tempHex
                tempHex = Integer.toHexString(rgbaArr[1].toInt()) //绿色
                if (tempHex.length < 2) hex += "0"
                hex += tempHex
                tempHex = Integer.toHexString(rgbaArr[2].toInt()) //蓝色
                if (tempHex.length < 2) hex += "0"
                hex += tempHex
                result = hex
            } catch (e: Exception) {
            }
        }
        var color: Int
        try {
            color = Color.parseColor(result)
        } catch (e: Exception) {
            color = Color.parseColor("#FFFFFFFF")
        }
        return color
    }
}
