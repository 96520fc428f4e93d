/*
 * Receives a splash load result: either a SuccessResult wrapping an HLSplashAd, or an error code
 * and message.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface ISplashAdLoaderCallback{

    fun onAdLoaded(successResult: SuccessResult<HLSplashAd>)

    fun onAdFailed(code:Int,msg:String)
}
