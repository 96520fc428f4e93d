/*
 * Holds a share-link creation response until invoked, then gives the callback true with the
 * response data on success, or false with null otherwise.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.RoverCreateShareLinkResult

internal class CreateShareLinkLambda(
    private val res: HiResponse<RoverCreateShareLinkResult>,
    private val callback: (success: Boolean, result: RoverCreateShareLinkResult?) -> Unit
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
