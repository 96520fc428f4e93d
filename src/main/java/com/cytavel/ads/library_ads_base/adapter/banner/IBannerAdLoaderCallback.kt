/*
 * Receives a banner load's outcome, either a SuccessResult of HLNativeAd or a failure code and
 * message, followed by show, click and close events.
 */
package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/**
 * 描述 IBannerAdLoaderCallback
 */
interface IBannerAdLoaderCallback {

    fun onAdLoaded(result: SuccessResult<HLNativeAd>)

    fun onAdFailed(code: Int, msg: String)

    /**
     * 广告显示
     */
    fun onAdShown()

    /**
     * 广告点击
     */
    fun onAdClick()

    /**
     * 广告关闭
     */
    fun onAdClosed()
}
