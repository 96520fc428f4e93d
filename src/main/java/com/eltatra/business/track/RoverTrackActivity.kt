/*
 * Opens a track detail screen on a map. start stores the item in a companion field and then
 * launches the activity. onCreate reads that field back and adds a detail fragment into the frame
 * layout. The field is shared by every instance in the process, so it must be set before the
 * activity is created, and it keeps the item until it is set again.
 */
package com.eltatra.business.track

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hello.rover.R
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.support.scope.activity.RoverBaseActivity

class RoverTrackActivity : RoverBaseActivity() {

    companion object {
        // Item handed over to the activity before it is started
        private var currentTrackItem: RoverTrackItem? = null
        fun getCurrentTrackItem() = currentTrackItem
        fun setCurrentTrackItem(trackItem: RoverTrackItem?) {
            currentTrackItem = trackItem
        }

        fun start(context: Context, trackItem: RoverTrackItem?) {
            setCurrentTrackItem(trackItem)
            context.startActivity(Intent(context, RoverTrackActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.rover_map_content_activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(this, false)
        val trackItem = getCurrentTrackItem()
        // On recreation the fragment manager restores the existing fragment, so adding only when
        // there is no saved state avoids a duplicate; a null item leaves the frame empty.
        if (trackItem != null && savedInstanceState == null) {
            val beginTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.add(R.id.frame_layout, RoverTrackDetailFragment(trackItem), "map-track-detail")
            beginTransaction.commit()
        }
    }
}
