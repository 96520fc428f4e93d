/*
 * Delivers a city-code HiResponse to the callback: true with res.data when isSuccess() holds,
 * otherwise false with null, so the data is never read on failure.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.CityCodeData

/**
 * 服务回调.
 */
internal class CityCodeCallback(
    private val res: HiResponse<CityCodeData>,
    private val callback: (Boolean, CityCodeData?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
