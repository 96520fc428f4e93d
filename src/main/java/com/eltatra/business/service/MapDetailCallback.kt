/*
 * Maps a map-detail HiResponse to the callback: the detail data when isSuccess() holds, otherwise
 * false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.MapDetailData

/**
 * 服务回调.
 */
internal class MapDetailCallback(
    private val res: HiResponse<MapDetailData>,
    private val callback: (Boolean, MapDetailData?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
