/*
 * Receives banner events, each tagged with the creative bean that produced it so one listener can
 * serve several beans; HBPLBannerAdLoader passes the loader's failure code and message through as
 * given.
 */
package com.cytavel.ads.platforms.banner

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IPLBannerAdLoaderListener {

    fun onAdLoaded(
        creativeBean: HBAdCreativeBean,
        result: SuccessResult<HLNativeAd>
    )

    fun onAdFailed(
        creativeBean: HBAdCreativeBean,
        code: Int,
        msg: String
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
