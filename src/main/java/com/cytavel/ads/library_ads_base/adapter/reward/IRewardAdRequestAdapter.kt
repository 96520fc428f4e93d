/*
 * Contract for requesting a reward-video ad from request info.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

interface IRewardAdRequestAdapter {

    /**
     * The outcome is delivered through the listener typed to HLRewardAd.
     */
    fun request(reqInfo: ReqInfo, listener: IRewardAdRequestListener<HLRewardAd>)

}
