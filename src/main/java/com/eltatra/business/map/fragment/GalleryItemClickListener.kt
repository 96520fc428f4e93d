/*
 * Handles taps on gallery items by stamping the fragment's map id onto the tapped item, then
 * opening a screen chosen by the item's view type.
 */
package com.eltatra.business.map.fragment

import android.view.View
import android.widget.ImageView
import com.hello.rover.R
import com.eltatra.business.map.RoverGalleryAdapter
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.track.RoverTrackActivity

class GalleryItemClickListener(
    private val items: ArrayList<PointItem>,
    private val fragment: RoverMapDetailFragment
) : RoverGalleryAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        // The position must be a valid index into items, or this lookup throws.
        val item = items[position]
        item.mapId = fragment.mapId
        // View type 0 opens the point detail screen and 2 the track screen, both setting
        // isLoginPending first; any other type, including the type 1 summary entry built in
        // MapContentLoadedCallback, simulates a tap on the notes image.
        when (item.viewType) {
            0 -> {
                fragment.isLoginPending = true
                RoverPointDetailActivity.launch(fragment.requireContext(), item)
            }

            2 -> {
                fragment.isLoginPending = true
                RoverTrackActivity.start(fragment.requireContext(), items[position].trackItem)
            }

            else -> fragment.requireView().findViewById<ImageView>(R.id.rover_map_notes).performClick()
        }
    }
}
