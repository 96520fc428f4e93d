/*
 * Receives a loader's outcome: either a success result holding a list of native ads, or an error
 * code with a message.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IAdvAdLoaderCallback {

    fun onAdLoaded(result: SuccessResult<List<HLAdvNativeAd>>)

    fun onAdFailed(code: Int, msg: String)

}
