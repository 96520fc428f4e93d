/*
 * Delivers a map search response as (true, res.data) on success, or as (false, null) when
 * isSuccess() is false, so callers never see partial data.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.mapsearch.MapSearchResult

/**
 * 服务处理回调.
 */
internal class MapSearchCallback(
    private val res: HiResponse<MapSearchResult>,
    private val callback: (Boolean, MapSearchResult?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
