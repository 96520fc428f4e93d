/*
 * Forwards an ad request to the loadAds call of the service held by ServiceFactory.
 */
package com.cytavel.ads.dataservice.datafetcher

import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest

internal suspend fun loadAdResponse(request: HBAdRequest)
        = ServiceFactory.apiService.loadAds(request)
