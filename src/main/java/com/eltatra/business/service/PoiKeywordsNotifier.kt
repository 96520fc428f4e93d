/*
 * Turns a keyword-search response into a no-argument function that passes success and the search
 * result to the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.search.model.PoiKeywordsResult

internal class PoiKeywordsNotifier(
    private val res: HiResponse<PoiKeywordsResult>,
    private val callback: (rst: Boolean, data: PoiKeywordsResult?) -> Unit
) :
    () -> Unit {
    override fun invoke() {
        if (res.isSuccess)
            // Success forwards the data as is; failure always sends null.
            callback(true, res.data)
        else
            callback(false, null)
    }
}
