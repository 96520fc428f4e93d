/*
 * Starts loading a splash ad for an HBAdSlot and reports the outcome to the given callback.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot

interface ISplashAdLoader{

    fun loadAd(adSlot: HBAdSlot, callback: ISplashAdLoaderCallback)
}
