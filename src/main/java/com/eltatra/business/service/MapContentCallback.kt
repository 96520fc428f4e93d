/*
 * Forwards a map-content HiResponse as (true, res.data) when isSuccess() holds and as (false,
 * null) otherwise. Its logic matches MapContentRefreshCallback line for line.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.MapContentResultData

/**
 * 服务处理器.
 */
internal class MapContentCallback(
    private val res: HiResponse<MapContentResultData>,
    private val callback: (Boolean, MapContentResultData?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
