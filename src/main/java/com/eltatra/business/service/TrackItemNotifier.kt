/*
 * Turns a track-item response into a no-argument function that passes success and the track item
 * to the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.track.RoverTrackItem

internal class TrackItemNotifier(
    private val res: HiResponse<RoverTrackItem>,
    private val callback: (rst: Boolean, data: RoverTrackItem?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            // A failed response always sends null as the item.
            callback(false, null)
        }
    }
}
