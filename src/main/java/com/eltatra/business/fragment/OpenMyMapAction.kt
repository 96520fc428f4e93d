/*
 * Launches RoverMapDetailActivity for the ding result's mapId with the "my" argument; a null mapId
 * is sent as an empty string.
 */
package com.eltatra.business.fragment

import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.repo.model.entity.RoverDingResult

internal class OpenMyMapAction(
    private val fragment: RoverTabMapFragment,
    private val result: RoverDingResult
) : () -> Unit {
    override fun invoke() {
        RoverMapDetailActivity.launch(fragment.requireContext(), result.mapId ?: "", "my")
    }
}
