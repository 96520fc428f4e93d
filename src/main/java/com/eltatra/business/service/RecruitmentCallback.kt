/*
 * Passes a recruitment HiResponse on as (true, res.data) when isSuccess() holds, otherwise as
 * (false, null), so the data is never read on failure.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.RecruitmentData

/**
 * 服务处理.
 */
internal class RecruitmentCallback(
    private val res: HiResponse<RecruitmentData>,
    private val callback: (Boolean, RecruitmentData?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
