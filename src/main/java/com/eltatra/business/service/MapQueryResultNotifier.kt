/*
 * Turns a map-query response into a no-argument function that reports success and the user map
 * list to the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.MapQueryResult
import com.eltatra.business.repo.model.entity.UserMapItemData

internal class MapQueryResultNotifier(
    private val res: HiResponse<MapQueryResult>,
    private val callback: (rst: Boolean, mapList: List<UserMapItemData>?) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (res.isSuccess) {
            // Passes the payload's inner list field, not the whole result object. A failed
            // response always yields null.
            callback(true, res.data.data)
        } else {
            callback(false, null)
        }
    }
}
