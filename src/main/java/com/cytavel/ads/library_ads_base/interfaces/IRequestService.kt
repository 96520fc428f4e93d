package com.cytavel.ads.library_ads_base.interfaces

import com.cytavel.ads.library_ads_base.adapter.request.AdsRequestModel
import com.cytavel.ads.library_ads_base.adapter.request.FailureCallback
import com.cytavel.ads.library_ads_base.adapter.request.SuccessCallback

/**
 * Fetches ads for one ad unit on behalf of callers outside the ad library.
 */
interface IRequestService {
    fun fetchAdsWithRequest(
        request: AdsRequestModel,
        successCallback: SuccessCallback,
        failureCallback: FailureCallback
    )
}
