/*
 * Callbacks the insert ad loader sends for one creative. Load success or failure comes first, then
 * show, click and close events from the loaded ad.
 */
package com.cytavel.ads.platforms.insert

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IHBPLInsertAdLoaderListener {
    fun onInsertAdLoaded(creativeBean: HBAdCreativeBean, successResult: SuccessResult<HLInsertAd>)
    fun onInsertAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)
    fun onInsertAdShowed(creativeBean: HBAdCreativeBean)
    fun onInsertAdClicked(creativeBean: HBAdCreativeBean)
    fun onInsertAdClosed(creativeBean: HBAdCreativeBean)
}
