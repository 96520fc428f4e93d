/*
 * Callback contract for the splash loader. Every method receives the creative the ad was loaded
 * for, so one listener can tell apart events from several creatives.
 */
package com.cytavel.ads.platforms.splash

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IHBPLSplashAdLoaderListener {

    fun onSplashAdLoaded(creativeBean: HBAdCreativeBean, successResult: SuccessResult<HLSplashAd>)

    fun onSplashAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)

    fun onSplashAdShowed(creativeBean: HBAdCreativeBean)

    fun onSplashAdClicked(creativeBean: HBAdCreativeBean)

    fun onSplashAdClosed(creativeBean: HBAdCreativeBean, closeType: Int)

}
