/*
 * Gives the callback (true, res.data) for a successful map-content refresh response and (false,
 * null) for any other response, without reading the data on failure.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.MapContentResultData

/**
 * 服务处理器.
 */
internal class MapContentRefreshCallback(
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
