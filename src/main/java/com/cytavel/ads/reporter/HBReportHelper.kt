/*
 * Builds ad creative beans from an ad source and sends exposure and click reports for them. Each
 * entry point picks the creative by index and stamps its tracker with the source's impression id,
 * trace id, timestamp and the current time. Each call then gives the creative a fresh UUID before
 * reporting. Caller extras are merged into the UBT event map or passed as business info for
 * clicks. Every entry point swallows exceptions, so a reporting failure never reaches the ad UI.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils

/**
 * description：上报辅助类
 */
object HBReportHelper {

    private fun getAdCreativeBean(
        adSourcesBean: HBAdSourcesBean?,
        position: Int
    ): HBAdCreativeBean? {

        val creativeList = adSourcesBean?.creative ?: return null
        // Out-of-range indexes, including -1, give null, which callers treat as "nothing to
        // report".
        if (position in 0 until creativeList.size) {
            val adBean = creativeList[position].fillTracker(adSourcesBean.ext, position)
            adBean.tracker?.let { tracker ->
                tracker.impId = adSourcesBean.impid
                tracker.adSourcesTraceId = adSourcesBean.traceId
                tracker.adSourcesTimestamp = adSourcesBean.timestamp
                // Event time is the moment of this lookup, so every report call gets its own
                // timestamp, while the source timestamp stays fixed.
                tracker.adSourcesEventTime = System.currentTimeMillis().toString()
            }
            return adBean
        }

        return null
    }

    /**
     * 普通曝光上报，通用支持UBT上报
     */
    fun reportAdExposeByUBT(
        source: HBAdSourcesBean?,
        position: Int,
        extra: Map<String, String>? = null
    ) {
        try {
            TryCatch {
                val adData = getAdCreativeBean(source, position) ?: return@TryCatch
                adData._liveUUID = AppUtils.generateUUID()
                adData.tracker?.let {
                    val map = it.transformMaoWithCreative(adData)
                    // Extras are written after the creative's fields, so an extra with the same
                    // key replaces the tracker value.
                    extra?.forEach { entry ->
                        map[entry.key] = entry.value
                    }
                    AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelExposeEvent(
                        it.pageId, it.moduleId, map
                    )
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 精准曝光上报
     */
    fun reportExposedWithValid(
        context: Context,
        source: HBAdSourcesBean?,
        creative: HBAdCreativeBean,
        extra: Map<String, String>? = null
    ) {
        val creativeList = source?.creative ?: return
        if (creativeList.isEmpty()) {
            return
        }

        try {
            TryCatch {
                // indexOf relies on equals; a creative not in the list gives -1, and the report is
                // skipped.
                val position = creativeList.indexOf(creative)
                val adData = getAdCreativeBean(source, position) ?: return@TryCatch
                // An already exposed creative is not reported again; this return leaves the whole
                // function.
                if (adData.isExposure) {
                    return
                }
                adData._liveUUID = AppUtils.generateUUID()
                HBReporterManager.reportImpression(context, true, adData)
                adData.tracker?.let {
                    val map = it.transformMaoWithCreative(adData)
                    extra?.forEach { entry ->
                        map[entry.key] = entry.value
                    }
                    logd("精准曝光 >> ${it.validModuleId}")
                    // Precise exposure is logged under validModuleId, which keeps it apart from
                    // the ordinary exposure sent under moduleId.
                    AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelExposeEvent(
                        it.pageId, it.validModuleId, map
                    )
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun onAdClick(
        context: Context,
        source: HBAdSourcesBean?,
        position: Int,
        isRealTime: Boolean = true,
        extra: Map<String, String>? = null
    ) {
        try {
            TryCatch {
                val adData = getAdCreativeBean(source, position) ?: return@TryCatch
                adData._liveUUID = AppUtils.generateUUID()
                val params = ExtendParams()
                params.isRealTime = isRealTime
                params.busInfo = mapToHashMap(extra)
                // reportOnce is false, so each click is exported again rather than only once.
                params.reportOnce = false
                BaseAdView.exportClickWithBusInfo(
                    context, adData, params
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    /**
     * Empty or null maps both become null. A HashMap is returned as the same instance, and any
     * other map is copied; for example, mapOf("a" to "b") yields a new HashMap with one entry.
     */
    private fun mapToHashMap(map: Map<String, String>?): HashMap<String, String>? {
        map?.let {
            if (it.isEmpty()) {
                return null
            }

            return if (it is HashMap<String, String>) {
                it
            } else {
                HashMap(it)
            }
        } ?: return null
    }
}
