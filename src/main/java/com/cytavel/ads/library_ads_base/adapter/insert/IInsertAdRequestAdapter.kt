/*
 * Contract for requesting an interstitial ad from request info. The outcome is delivered through
 * the listener.
 */
package com.cytavel.ads.library_ads_base.adapter.insert

import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.IInsertAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * @description: 插屏请求
 *
 */
interface IInsertAdRequestAdapter {

    /**
     * The listener's type argument fixes the ad type to HLInsertAd.
     */
    fun request(reqInfo: ReqInfo, listener: IInsertAdRequestListener<HLInsertAd>)

}
