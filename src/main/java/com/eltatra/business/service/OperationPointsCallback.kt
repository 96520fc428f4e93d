/*
 * On success, hands the callback only the operationPointList from the hot-POI result rather than
 * the whole result. On failure it calls back false with null and does not read res.data.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.repo.model.entity.HotPoiDataResult

/**
 * 服务回调.
 */
internal class OperationPointsCallback(
    private val res: HiResponse<HotPoiDataResult>,
    private val callback: (Boolean, MutableList<OperationPoint>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data.operationPointList)
        } else {
            callback.invoke(false, null)
        }
    }
}
