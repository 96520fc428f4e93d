/*
 * Launches the map detail screen for the result's map id under the "my" source; a null mapId
 * becomes an empty string.
 */
package com.eltatra.business.map.fragment

import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.repo.model.entity.RoverDingResult

class DingResultLaunch9(
    private val fragment: RoverMapDetailFragment,
    private val data: RoverDingResult
) : () -> Unit {
    override fun invoke() {
        RoverMapDetailActivity.launch(fragment.requireContext(), data.mapId ?: "", "my")

    }
}
