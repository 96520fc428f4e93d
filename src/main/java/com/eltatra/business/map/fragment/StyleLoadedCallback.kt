/*
 * Second step of the map load chain: saves the style map on the fragment whether or not loading
 * succeeded, then always queries track results, passing the pending list and removal flag along.
 */
package com.eltatra.business.map.fragment

import com.eltatra.business.repo.model.entity.MapStyleItem
import com.eltatra.business.map.model.PointItem

class StyleLoadedCallback(
    private val fragment: RoverMapDetailFragment,
    private val appendList: ArrayList<PointItem>,
    private val afterRemoveData: Boolean
) : (Boolean, HashMap<String, MapStyleItem>?) -> Unit {
    override fun invoke(success: Boolean, styles: HashMap<String, MapStyleItem>?) {
        // On failure styles may be null, which clears any styles stored earlier.
        fragment.styleItems = styles
        fragment.dataService.queryTrackResult(fragment.mapId, TrackResultCallback(fragment, appendList, afterRemoveData))
    }

}
