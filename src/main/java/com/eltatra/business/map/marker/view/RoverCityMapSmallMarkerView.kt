/*
 * Renders the small city-map marker: addContentView inflates a fixed layout into this view and
 * immediately passes a snapshot Bitmap of marker_container_root, with the item, to the callback.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater

import com.hello.rover.R
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

class RoverCityMapSmallMarkerView : AbstractRoverMarkerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes)


    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (bitmap: Bitmap, map: RoverMapMarkerItem) -> Unit,
    ) {
        populateSmallView(context, pt, callback)
    }

    private fun populateSmallView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (bitmap: Bitmap, map: RoverMapMarkerItem) -> Unit,
    ) {
        // Nothing in the inflated layout is filled from pt; the item only supplies styleJson to
        // the snapshot and is passed back to the callback.
        val inflate = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_citymap_small_layout, this)

        // There is no image loading here, so the callback runs synchronously before addContentView
        // returns.
        val bitmap = getBitmapFromView(inflate, R.id.marker_container_root,pt.styleJson)
        callback.invoke(bitmap,pt)
    }

}
