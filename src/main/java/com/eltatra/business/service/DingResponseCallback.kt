/*
 * Reports a ding response as (true, data) on success or (false, null) otherwise.
 * CancelDingCoroutine passes it to handleResult once the request has finished.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse

/**
 * 服务处理.
 */
internal class DingResponseCallback(
    private val res: HiResponse<Any>,
    private val callback: (Boolean, Any?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
