/*
 * Lists the events a platform feed loader delivers for one creative bean, and each event passes
 * the bean so a single listener can tell loads apart.
 */
package com.cytavel.ads.platforms.feed

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IPLFeedAdLoaderListener {
    fun onAdLoaded(
        creativeBean: HBAdCreativeBean,
        result: SuccessResult<HLFeedNativeAd>
    )

    /**
     * In HBPLFeedAdLoader, code and msg are passed through unchanged from the underlying loader's
     * failure callback.
     */
    fun onAdFailed(
        creativeBean: HBAdCreativeBean,
        code: Int,
        msg: String
    )

    fun onAdRenderSuccess(
        creativeBean: HBAdCreativeBean
    )

    fun onAdShown(
        creativeBean: HBAdCreativeBean
    )

    fun onAdClosed(
        creativeBean: HBAdCreativeBean
    )

    fun onAdClick(
        creativeBean: HBAdCreativeBean
    )
}
