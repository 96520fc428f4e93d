/*
 * Defines banner loading per creative bean: preload suspends for a single outcome, loadBanner
 * streams every event to a listener, setPLBannerAdLoaderListener redirects those events to another
 * listener, and getCurrentBannerAd reads the ad last loaded for a bean.
 */
package com.cytavel.ads.platforms.banner

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.widget.container.PreloadResult

interface IPLBannerAdLoader : IPLAdLoader {
    suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult

    /**
     * @param slotId 第三方广告位ID
     */
    fun loadBanner(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLBannerAdLoaderListener
    )

    fun setPLBannerAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLBannerAdLoaderListener)

    fun getCurrentBannerAd(
        createBean: HBAdCreativeBean?
    ): SuccessResult<HLNativeAd>?
}
