/*
 * Screens a splash ad source's creatives in two passes. doCollectCreatives orders them by festival
 * priority, highest first, applies the display-time check and then the frequency check, and stamps
 * each _localSplashCreativeCheckState. checkCreativeMaterial must run afterwards, because it reads
 * those stamps and keeps the first SUCCESS creative whose third-party setup or cached material is
 * usable. Every check returns a Pair of code and message, where 0 means pass.
 */
package com.cytavel.ads.widget.splash.hotsplash.core

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.platforms.PlatformInstaller
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.DateFormatUtil
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager

object HotSplashDataCollector {
    /**
     * 创意校验结果：按时间、频次校验结果分类
     */
    internal class CollectResult {
        /**
         * Joined "code:message," entries for every rejected creative, in sorted order, with a
         * trailing comma. It stays empty when all creatives pass or the list is empty.
         */
        var msg: String = ""
        val thirdInvalidDataList: ArrayList<HBAdCreativeBean> = ArrayList()
        val timeInvalidDataList: ArrayList<HBAdCreativeBean> = ArrayList()
        val frequencyInvalidDataList: ArrayList<HBAdCreativeBean> = ArrayList()
        val validDataList: ArrayList<HBAdCreativeBean> = ArrayList()
        /**
         * True when at least one creative passed both time and frequency checks; material and
         * third-party setup are not checked yet.
         */
        fun hasSuccess(): Boolean = validDataList.isNotEmpty()
    }

    internal fun doCollectCreatives(adSourcesBean: HBAdSourcesBean): CollectResult {
        // A null creative list gives an empty result. The sort is stable, so creatives of equal
        // festival priority keep their server order.
        val creatives = adSourcesBean.creative?.sortedByDescending { it.findFestivalPriority() } ?: mutableListOf()
        val result = CollectResult()
        val msgSB = StringBuilder()
        for (creative in creatives) {
            // 素材检查-时间
            val timeCheckResult = doCheckTime(adSourcesBean, creative)
            // A time failure skips the frequency check, so each creative lands in at most one
            // list.
            if (timeCheckResult.first != 0) {
                result.timeInvalidDataList.add(creative)
                msgSB.append("${timeCheckResult.first}:${timeCheckResult.second},")
                creative._localSplashCreativeCheckState = SplashCheckStatus.STATE_time_invalid
                creative._localSplashCreativeCheckStateMessage = timeCheckResult.second
                continue
            }
            // 素材检查-频次
            val frequencyCheckResult = doCheckFrequency(creative)
            if (frequencyCheckResult.first != 0) {
                result.frequencyInvalidDataList.add(creative)
                msgSB.append("${frequencyCheckResult.first}:${frequencyCheckResult.second},")
                creative._localSplashCreativeCheckState = SplashCheckStatus.STATE_frequency_invalid
                creative._localSplashCreativeCheckStateMessage = frequencyCheckResult.second
                continue
            }
            result.validDataList.add(creative)
            creative._localSplashCreativeCheckState = SplashCheckStatus.SUCCESS
            // On a pass the frequency message is always empty, so SUCCESS creatives carry an empty
            // state message.
            creative._localSplashCreativeCheckStateMessage = frequencyCheckResult.second

        }
        result.msg = msgSB.toString()
        return result
    }

    /**
     * 素材检查-素材物料[null-无可用资源]
     */
    internal fun checkCreativeMaterial(adSourcesBean: HBAdSourcesBean, cachePath: String? = Setting.PATH): HBAdCreativeBean? {
        // 素材检查，逐一检查素材
        val creatives = adSourcesBean.creative?.sortedByDescending { it.findFestivalPriority() } ?: mutableListOf()
        // Iterates in the same festival priority order as doCollectCreatives; only creatives already
        // marked SUCCESS by doCollectCreatives are considered.
        var hasMaterialCreative: HBAdCreativeBean? = null
        for (creative in creatives) {
            if (creative._localSplashCreativeCheckState != SplashCheckStatus.SUCCESS) {
                continue
            }
            // 时间和频次校验均成功的创意才会走到这里,如需丢弃则直接continue
            if (hasMaterialCreative != null) {
                creative._localSplashCreativeCheckState = SplashCheckStatus.STATE_material_low_pri
                continue
            } else if (creative.withThirdPartner()) {
                // 三方校验-检查三方配置并初始化SDK
                val checkError = doCheckThirdPartner(adSourcesBean, creative)
                // A failed check moves on instead of returning, so a lower-priority creative can
                // still be chosen.
                if (checkError.first != 0) {
                    creative._localSplashCreativeCheckState = SplashCheckStatus.STATE_material_invalid
                    continue
                }
                creative._localSplashCreativeCheckState = SplashCheckStatus.SUCCESS
            } else {
                // 校验素材是否缓存成功
                val hasCache = HBAdSplashManager.hasAdsCacheByPath(creative, cachePath ?: Setting.PATH)
                if (!hasCache) {
                    creative._localSplashCreativeCheckState = SplashCheckStatus.STATE_material_invalid
                    continue
                }
                creative._localSplashCreativeCheckState = SplashCheckStatus.SUCCESS
            }
            hasMaterialCreative = creative
        }
        return hasMaterialCreative
    }

    /**
     * Creatives without a third partner, or with a blank partner name, pass untouched. Otherwise
     * both the app id and the slot id must map from the creative id. The check then overwrites
     * templateId, stores the ids on _outAdPlInfo and initialises the partner SDK as side effects.
     * A missing id returns code 18.
     */
    private fun doCheckThirdPartner(adSourcesBean: HBAdSourcesBean, creative: HBAdCreativeBean): Pair<Int, String> {
        val thirdPartnerName = creative.thirdPartner
        val withThird = creative.withThirdPartner()
        if (withThird && !thirdPartnerName.isNullOrBlank()) {
            creative.templateId = "_temp_third_splash_ad_"
            var appId = ""
            var slotId = ""
            val slotAppId = adSourcesBean.resourceMappings?.getAppIdWithCreativeId(creative.id)
            val slotAdId = adSourcesBean.resourceMappings?.getSlotIdWithCreativeId(creative.id)
            if (!slotAppId.isNullOrBlank() && !slotAdId.isNullOrBlank()) {
                appId = slotAppId
                slotId = slotAdId
                creative._outAdPlInfo = (OutAdPlInfo().apply {
                    injectSlotAppId(appId)
                    injectSlotAdId(slotId)
                })
                // Runs only while no winner is chosen, so checkCreativeMaterial triggers at most
                // one successful SDK init per call.
                PlatformInstaller.init(AdsUtil.app, thirdPartnerName, appId)
                return Pair(0, "")
            } else {
                return Pair(18, "三方广告配置异常[$thirdPartnerName $slotAppId $slotAdId]")
            }
        } else {
            return Pair(0, "")
        }
    }

    private fun doCheckFrequency(creative: HBAdCreativeBean): Pair<Int, String> {
        val withThird = creative.withThirdPartner()
        // 三方广告创意走到这里不进行有效性校验
        if (withThird) {
            return Pair(0, "")
        }
        val festivalType = creative.findFestivalType()
        val festivalTime = creative.modeSegment?.festivalModel?.festivalTime
        // A missing ext means a null cap and an interval of 0.
        val isTodayShow = HBAdSplashManager.isTodayShow(creative.id, creative.ext?.capFrequency,
            creative.ext?.displayInterval ?: 0)
        // Without festival data, only the frequency cap decides, giving code 4 when it is
        // exceeded. With festival data, a creative passes only if the cap allows it and the
        // festival time falls on the same day. A blocked cap still gives 4; otherwise a wrong day
        // gives 6.
        return when {
            festivalType.isNullOrEmpty() || festivalTime.isNullOrEmpty() -> {
                if (isTodayShow) {
                    Pair(0, "")
                } else {
                    Pair(4, "超出疲劳度限制")
                }
            }
            isTodayShow && DateFormatUtil.hasOnTheSameDay(creative.modeSegment?.festivalModel?.festivalTime) ->
                Pair(0, "")
            !isTodayShow ->
                Pair(4, "超出疲劳度限制")
            else ->
                Pair(6,
                    "活动时间不在同一天, " +
                            "活动类型 $festivalType 活动时间 $festivalTime 当前时间 ${System.currentTimeMillis()} ]")
        }
    }

    /**
     * Passes when the server timestamp lies inside any displayPeriod, with both ends inclusive;
     * for example, a period ending at 12:00 still matches a server time of exactly 12:00. A
     * missing or empty period list fails with code 6.
     */
    private fun doCheckTime(adSourcesBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean): Pair<Int, String> {
        val displayDateList = creativeBean.ext?.displayPeriod ?: mutableListOf()
        var dateBean: HBAdCreativeBean.AdCreativeExtBean.DateBean? = null
        for (displayDate in displayDateList) {
            val beanStartTs = DateFormatUtil.dateToStamp(displayDate.start)
            val beanEndTs = DateFormatUtil.dateToStamp(displayDate.end)
            val serverTs = adSourcesBean.serverTimestamp()
            if (beanStartTs<=serverTs && serverTs<=beanEndTs) {
                dateBean = displayDate
                break
            }
        }
        return if (dateBean != null) {
            Pair(0, "")
        } else {
            Pair(6, "时间校验失败[${adSourcesBean.serverTimestamp()}]")
        }
    }
}
