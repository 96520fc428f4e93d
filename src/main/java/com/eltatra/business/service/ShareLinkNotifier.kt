/*
 * Turns a share-link response into a no-argument function that passes success and the returned
 * share-link object to the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.api.RoverCreateShareLinkRequest

internal class ShareLinkNotifier(
    private val res: HiResponse<RoverCreateShareLinkRequest>,
    private val callback: (rst: Boolean, data: RoverCreateShareLinkRequest?) -> Unit
) :
    () -> Unit {

    override fun invoke() {
        if (res.isSuccess)
            // The payload type is the same request type used to create the link.
            callback(true, res.data)
        else
            callback(false, null)
    }
}
