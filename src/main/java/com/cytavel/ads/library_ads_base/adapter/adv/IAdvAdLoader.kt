/*
 * Declares an ad loader that loads native ads for an HBAdSlot, reports through
 * IAdvAdLoaderCallback, exposes its success result and follows resume and release events.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/**
 * 广告请求器，和其他广告一样，需要实现加载、获取成功结果、生命周期回调事件
 */
interface IAdvAdLoader {

    fun load(adSlot: HBAdSlot, callback: IAdvAdLoaderCallback)

    fun getLoadedSuccessResult(): SuccessResult<List<HLAdvNativeAd>>?

    fun onResume()

    fun release()

}
