/*
 * Callbacks for one creative bean's load outcome, with the bean passed back so a single listener
 * can tell loads apart.
 */
package com.cytavel.ads.platforms.adv

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/**
 * 广告加载监听
 */
internal interface IPLAdvNativeAdLoaderListener {

    fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<List<HLAdvNativeAd>>)
    fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)
}
