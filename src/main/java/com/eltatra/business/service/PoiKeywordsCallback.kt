/*
 * Unwraps a POI keyword response: on success the callback gets the inner list res.data.data, not
 * the wrapper, and on failure it gets false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.business.search.model.PoiKeywordsResult

/**
 * 服务处理回调.
 */
internal class PoiKeywordsCallback(
    private val res: HiResponse<PoiKeywordsResult>,
    private val callback: (Boolean, List<PoiKeywordsData>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
