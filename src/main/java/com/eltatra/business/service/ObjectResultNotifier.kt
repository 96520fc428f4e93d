/*
 * Turns an untyped response into a no-argument function that passes success and the raw payload to
 * the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse

internal class ObjectResultNotifier(
    private val res: HiResponse<Any>,
    private val callback: (rst: Boolean, data: Any?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess)
            // The payload is handed on as Any, so the callback must cast it.
            callback(true, res.data)
        else
            callback(false, null)
    }
}
