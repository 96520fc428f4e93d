/*
 * Turns a search response into a no-argument function that passes success and the search result to
 * the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.search.model.RoverSearchResult

internal class SearchResultNotifier(
    private val res: HiResponse<RoverSearchResult>,
    private val callback: (rst: Boolean, data: RoverSearchResult?) -> Unit
) :
    () -> Unit {

    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            // On failure the callback always gets null, so it must handle a missing result.
            callback(false, null)
        }
    }
}
