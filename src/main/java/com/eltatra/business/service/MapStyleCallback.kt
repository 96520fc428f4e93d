/*
 * Unwraps a map-style config response: on success the callback receives the string-keyed style map
 * from res.data.map instead of the whole result, and otherwise false and null, without touching
 * res.data.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.MapStyleConfigResult
import com.eltatra.business.repo.model.entity.MapStyleItem

/**
 * 服务处理.
 */
internal class MapStyleCallback(
    private val res: HiResponse<MapStyleConfigResult>,
    private val callback: (Boolean, HashMap<String, MapStyleItem>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data.map)
        } else {
            callback.invoke(false, null)
        }
    }
}
