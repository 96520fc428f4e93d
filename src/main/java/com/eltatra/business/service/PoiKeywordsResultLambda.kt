/*
 * Holds a POI keyword search response until invoked, then gives the callback true with the keyword
 * result on success, or false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.search.model.PoiKeywordsResult

internal class PoiKeywordsResultLambda(
    private val res: HiResponse<PoiKeywordsResult>,
    private val callback: (success: Boolean, result: PoiKeywordsResult?) -> Unit
) :
    Function0<Unit> {
    override fun invoke() {
        if (res.isSuccess()) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
