/*
 * Turns a finished response into a no-argument function that, when run, tells the callback only
 * whether the request succeeded.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse

internal class BooleanResultNotifier(
    private val res: HiResponse<Any>,
    private val callback: (rst: Boolean) -> Unit
) :
    () -> Unit {
    override fun invoke() {
        if (res.isSuccess)
            callback(true)
        else
            callback(false)
    }
}
