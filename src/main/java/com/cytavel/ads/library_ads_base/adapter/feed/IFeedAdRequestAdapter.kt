/*
 * Contract for requesting a feed ad from a DSP, with resume and release hooks around the request.
 */
package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

//信息流广告请求
interface IFeedAdRequestAdapter {

    fun onResume()

    /**
     * Results arrive through the listener, not as a return value.
     */
    fun requestDSP(reqInfo: ReqInfo, listener: IFeedAdRequestListener<HLFeedNativeAd>)

    //销毁
    fun release()
}
