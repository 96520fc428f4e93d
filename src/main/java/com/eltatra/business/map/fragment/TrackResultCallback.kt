/*
 * Last step of the map load chain: on success it merges track ding states into the stored points,
 * adds track entries to the pending list and keeps the tracks; in every case it then draws default
 * polylines, puts the pending entries on the map's points and builds the gallery.
 */
package com.eltatra.business.map.fragment

import com.hello.rover.R
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.track.RoverTrackResult
import com.eltatra.business.map.widget.RoverLinearRecyclerView

class TrackResultCallback(
    private val fragment: RoverMapDetailFragment,
    private val appendList: ArrayList<PointItem>,
    private val afterRemoveData: Boolean
) : (Boolean, Boolean, RoverTrackResult?) -> Unit {
    override fun invoke(success: Boolean, isMine: Boolean, trackResult: RoverTrackResult?) {
        if (success) {
            fragment.mergeTrackDingState(trackResult?.data, fragment.pointItems)
            trackResult?.data?.let {
                fragment.appendTrackPoints(appendList, it)
            }
            fragment.trackItems = trackResult?.data
        }
        fragment.initPolylinesByDefault()
        // Inserting at index 0 places the pending entries ahead of the map's own points, keeping
        // the pending list's order.
        fragment.mapData?.pointList?.addAll(0, appendList)
        fragment.finishOnEmpty = afterRemoveData
        val sourcePage = fragment.sourcePage
        fragment.initGalleryView(
            sourcePage,
            fragment.view?.findViewById<RoverLinearRecyclerView>(R.id.rover_map_gallery_recycler),
            fragment.mapData?.pointList
        )
    }

}
