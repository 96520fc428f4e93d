/*
 * Opens the map detail screen for the result's map id with the "my" source, passing an empty id
 * when mapId is null.
 */
package com.eltatra.business.map.fragment

import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.repo.model.entity.RoverDingResult

class DingResultLaunch5 (
    private val fragment: RoverMapDetailFragment,
    private val data: RoverDingResult
) : () -> Unit {
    override fun invoke() {
        RoverMapDetailActivity.launch(fragment.requireContext(), data.mapId ?: "", "my")
    }
}
