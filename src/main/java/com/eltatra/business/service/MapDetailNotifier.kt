/*
 * Turns a map-detail response into a no-argument function that passes success and the detail
 * payload to the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.MapDetailData

internal class MapDetailNotifier(
    private val res: HiResponse<MapDetailData>,
    private val callback: (rst: Boolean, data: MapDetailData?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            // On failure the callback always gets null, never partial data.
            callback(false, null)
        }
    }
}
