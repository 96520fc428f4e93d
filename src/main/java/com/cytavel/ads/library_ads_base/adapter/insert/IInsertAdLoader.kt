/*
 * Contract for loading an interstitial ad into a callback.
 */
package com.cytavel.ads.library_ads_base.adapter.insert

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot

//插屏广告加载
interface IInsertAdLoader {

    fun loadAd(adSlot: HBAdSlot,callback: IInsertAdLoaderCallback)

}
