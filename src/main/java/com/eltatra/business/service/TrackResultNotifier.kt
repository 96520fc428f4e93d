/*
 * Turns a track-result response into a no-argument function that reports success, a refresh flag
 * and the result to the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.track.RoverTrackResult
import kotlin.jvm.internal.Ref

internal class TrackResultNotifier(
    private val res: HiResponse<RoverTrackResult>,
    private val callback: (rst: Boolean, refresh: Boolean, data: RoverTrackResult?) -> Unit,
    private val my: Ref.BooleanRef
) :
    () -> Unit {

    override fun invoke() {
        if (res.isSuccess)
            // The refresh flag is passed through on both success and failure.
            callback(true, my.element, res.data)
        else
            callback(false, my.element, null)
    }
}
