package com.cytavel.ads.library_ads_base.utils

import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

/**
 * Reports the third-party ad life cycle (load result, show, click, close) through the host's
 * report helper; nothing is sent when none is installed.
 */
object Tracker {

    private const val CATEGORY = "hb_ads_third"

    private fun report(pointId: String) {
        AdsBaseConfig.reportHelper()?.reportCustom(pointId, CATEGORY, null)
    }

    fun onAdLoaded() = report("hb_ads_third_load_success")

    fun onAdLoadFailed() = report("hb_ads_third_load_failed")

    fun trackAdShowed() = report("hb_ads_third_show")

    fun trackAdClick() = report("hb_ads_third_click")

    fun trackAdClose() = report("hb_ads_third_close")
}
