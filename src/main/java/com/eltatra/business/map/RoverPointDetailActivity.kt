/*
 * Hosts the detail view for one map point. launch stores the point in the companion field and
 * starts the activity, and onCreate then adds a RoverPositionDetailFragment for it into the frame
 * layout.
 */
package com.eltatra.business.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hello.rover.R
import com.eltatra.business.map.fragment.RoverPositionDetailFragment
import com.eltatra.business.map.model.PointItem
import com.eltatra.support.scope.activity.RoverBaseActivity

class RoverPointDetailActivity : RoverBaseActivity() {

    companion object {
        // The point to show is handed over through this static field, not the intent.
        var currentPoint: PointItem? = null

        fun launch(context: Context, item: PointItem) {
            val intent = Intent(context, RoverPointDetailActivity::class.java)
            // Set before startActivity so the value is in place when onCreate reads it.
            currentPoint = item
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.rover_map_content_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(this, false)
        // With no stored point there is nothing to show, so the activity finishes at once.
        currentPoint?.let {
            supportFragmentManager.beginTransaction()
                .add(R.id.frame_layout, RoverPositionDetailFragment(it), "position-detail")
                .commit()
        } ?: finish()
    }
}
