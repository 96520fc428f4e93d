/*
 * Defines a platform loader that loads feed ads, looks them up and listens to them per
 * HBAdCreativeBean, with preload as a suspending form of loadFeedAd.
 */
package com.cytavel.ads.platforms.feed

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.widget.container.PreloadResult

interface IPLFeedAdLoader : IPLAdLoader {
    fun loadFeedAd(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLFeedAdLoaderListener
    )

    fun getCurrentFeedAd(createBean: HBAdCreativeBean?): SuccessResult<HLFeedNativeAd>?

    fun setPLFeedAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLFeedAdLoaderListener
    )

    /**
     * Suspends until the first load or failure and returns it as a PreloadResult instead of
     * listener callbacks.
     */
    suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult
}
