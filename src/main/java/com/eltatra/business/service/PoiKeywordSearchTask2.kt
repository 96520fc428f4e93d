/*
 * Runs a keyword search for points of interest against the current user's map. It then passes the
 * response, wrapped in PoiKeywordsNotifier2, to the service's result handling.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.awaitHiResponse
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.search.model.PoiKeywordsResult

internal class PoiKeywordSearchTask2(
    private val request: PoiKeyWordsSearchRequest,
    private val service: RoverBusinessService,
    private val callback: (rst: Boolean, data: PoiKeywordsResult?) -> Unit
) {

    suspend operator fun invoke() {
        val user = service.currentUser
        // This overwrites any map id already on the request. With no current user or no guid, the
        // id becomes null.
        request.mapId = user?.xinYuanData?.guid
        val response = service.mineService.searchKeyWords(request).awaitHiResponse()
        // The notifier holds both the response and the callback, so nothing needs to be passed
        // again when it runs.
        service.handleResult(response, PoiKeywordsNotifier2(response, callback))
    }
}
