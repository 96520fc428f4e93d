/*
 * Contract for a feed ad loader: it loads with a slot and callback, exposes the loaded result, and
 * is released when done.
 */
package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

//信息流广告加载
interface IFeedAdLoader {


    fun onResume()

    //加载广告
    fun load(adSlot: HBAdSlot,callback: IFeedAdLoaderCallback)

    //销毁
    fun release()

    /**
     * The result is nullable, so callers must handle having no loaded result.
     */
    fun getLoadedSuccessResult(): SuccessResult<HLFeedNativeAd>?

}
