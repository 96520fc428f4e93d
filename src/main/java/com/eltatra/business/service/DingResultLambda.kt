/*
 * Turns a marker request response into a deferred callback call for dingRequest, passing true with
 * the result on success, or false with null otherwise.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.RoverDingResult

internal class DingResultLambda(
    private val res: HiResponse<RoverDingResult>,
    private val callback: (success: Boolean, result: RoverDingResult?) -> Unit
) :
    Function0<Unit> {
    override fun invoke() {
        if (res.isSuccess()) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
