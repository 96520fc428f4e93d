/*
 * Contract for loading a reward-video ad into a callback.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot

//激励视频广告加载
interface IRewardAdLoader {

    fun loadAd(adSlot: HBAdSlot,callback: IRewardAdLoaderCallback)

}
