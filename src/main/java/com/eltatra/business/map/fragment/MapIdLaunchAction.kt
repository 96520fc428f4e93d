/*
 * Opens the map detail screen for the given map id with the "my" source; a null id becomes an
 * empty string.
 */
package com.eltatra.business.map.fragment

import com.eltatra.business.map.RoverMapDetailActivity

class MapIdLaunchAction(private val fragment: RoverMapDetailFragment, private val mapid: String?) : () -> Unit {
    override fun invoke() {
        RoverMapDetailActivity.launch(fragment.requireContext(), mapid ?: "", "my")
    }

}
