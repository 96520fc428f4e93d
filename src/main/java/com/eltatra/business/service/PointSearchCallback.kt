/*
 * Forwards a point search response as (true, res.data) when isSuccess() holds and as (false, null)
 * otherwise, and reads the data only in the success case.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.search.model.RoverPointSearchResult

/**
 * 服务处理.
 */
internal class PointSearchCallback(
    private val res: HiResponse<RoverPointSearchResult>,
    private val callback: (Boolean, RoverPointSearchResult?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
