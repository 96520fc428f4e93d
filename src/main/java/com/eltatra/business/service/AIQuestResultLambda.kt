/*
 * Wraps an AI quest response as a deferred no-argument call; when invoked, it reports true with
 * the MapAIQuestEntity on success, or false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.mapsearch.MapAIQuestEntity

internal class AIQuestResultLambda(
    private val res: HiResponse<MapAIQuestEntity>,
    private val callback: (success: Boolean, result: MapAIQuestEntity?) -> Unit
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
