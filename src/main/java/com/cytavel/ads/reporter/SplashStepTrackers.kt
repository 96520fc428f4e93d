/*
 * Reports splash-screen progress as custom analytics events, and the STEP_ constants are the codes
 * callers pass to trackerStep.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.utils.AdsUtil

object SplashStepTrackers {

    /**
     * “进入开屏流程”步骤标记
     */
    const val STEP_INTO = 100

    /**
     * 获取投放策略步骤
     */
    const val STEP_STRATEGY_SPLASH = 101

    /**
     * 安码相关
     */
    const val STEP_SAFE_CHECK = 102

    /**
     * 开屏获取素材结束
     */
    const val STEP_INTO_REAL_SPLASH = 103

    /**
     * 进入代码缓存的开屏
     */
    const val STEP_INTO_CACHE_SPLASH = 104

    /**
     * 最终展示的开屏状态
     */
    const val STEP_REAL_SPLASH_WAIT_END = 105


    /**
     * Sends code, msg and adUnitID as string params under "apm_ads_splash_steps_point"; if no
     * reporter implementation is configured, the ?. call drops the event.
     */
    fun trackerStep(code: Int, msg: String, adUnitID: String, isHotSplash: Boolean = false) {
        val params = HashMap<String, String>()
        params["ads_message"] = msg
        params["ads_code"] = code.toString()
        params["ads_impid"] = adUnitID
        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelCustomEvent(
            "apm_ads_splash_steps_point",
            "market",
            params)
    }
}
