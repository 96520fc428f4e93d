/*
 * Reduces a HiResponse to a single flag: the callback receives whether isSuccess() holds, and the
 * payload is always dropped.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse

/**
 * 服务处理回调.
 */
internal class IsSuccessCallback(
    private val res: HiResponse<Any>,
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess()) {
            callback.invoke(true)
        } else {
            callback.invoke(false)
        }
    }
}
