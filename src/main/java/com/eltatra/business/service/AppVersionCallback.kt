/*
 * Turns a finished app-version HiResponse into one callback call: true with res.data when
 * isSuccess() holds, otherwise false with null, so the payload is never read on failure.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.AppVersionResult

/**
 * 服务处理.
 */
internal class AppVersionCallback(
    private val res: HiResponse<AppVersionResult>,
    private val callback: (Boolean, AppVersionResult?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
