package com.cytavel.ads.dataservice.datafetcher

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.networking.http.core.HiResponse

/**
 * Fetches ad content from the gateway for one request.
 */
internal object HBAdContentFetcher {

    suspend fun fetchRequest(request: HBAdRequest): HiResponse<HBAdContent>? = loadAdResponse(request)
}
