/*
 * Defines loading a banner for an HBAdSlot, with the outcome sent to an IBannerAdLoaderCallback,
 * plus resume and release hooks.
 */
package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/**
 * 描述 IBannerAdLoader
 */
interface IBannerAdLoader {

    fun load(adSlot: HBAdSlot, callback: IBannerAdLoaderCallback)

    fun getLoadedSuccessResult(): SuccessResult<HLNativeAd>?

    fun onResume()

    fun release()
}
