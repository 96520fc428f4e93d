/*
 * Reduces a response to a success flag when invoked, in the same way as BooleanResultLambda; the
 * response body is never read.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse

internal class SimpleResultLambda(
    private val res: HiResponse<Any>,
    private val callback: (isSuccess: Boolean) -> Unit
) :
    Function0<Unit> {
    override fun invoke() {
        if (res.isSuccess()) {
            callback(true)
        } else {
            callback(false)
        }
    }
}
