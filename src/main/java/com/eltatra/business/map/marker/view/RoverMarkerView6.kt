/*
 * Builds a map-marker bitmap from a layout that shows only an icon, with no text or style
 * handling. loadIconMarker inflates the template into this view and starts a Glide bitmap load of
 * iconUrl. MarkerIconTarget6 then places the icon, or nothing on failure, snapshots the layout
 * root and passes the rendered image to the caller's callback.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.eltatra.support.scope.image.FailOnceBitmapTarget
import com.hello.rover.R
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.callout.MarkerImageFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

class RoverMarkerView6 : AbstractRoverMarkerView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ) {
      // Delegates to loadIconMarker; the callback is invoked from MarkerIconTarget6, not before
      // this method returns.
      loadIconMarker(context, pt, callback)
    }

    private fun loadIconMarker(
        context: Context,
        item: RoverMapMarkerItem,
        callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ){
        // Inflating with this as the root attaches the template and returns this view.
        val infoWindow = LayoutInflater.from(context)
            .inflate(R.layout.rover_map_marker_template6, this)
        // Nothing is returned until Glide delivers the bitmap or reports a failed load; a failed
        // load renders the marker without the icon.
        Glide.with(context).asBitmap()
            .load(item.iconUrl)
            .into(
                MarkerIconTarget6(
                    infoWindowView = infoWindow,
                    context = context,
                    markerView = this,
                    item = item,
                    callback = callback
                )
            )

    }


    /**
     * Holds the inflated view, the owning marker view and the item, so the snapshot can be taken
     * from the target's callbacks after the asynchronous load.
     */
    class MarkerIconTarget6(
        private val infoWindowView: View,
        private val context: Context,
        private val markerView: RoverMarkerView6,
        private val item: RoverMapMarkerItem,
        private val callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ) : FailOnceBitmapTarget() {

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            renderMarkerBitmap(resource, transition)
        }

        /**
         * A failed load still produces a marker, rendered with no icon.
         */
        override fun onFirstLoadFailed() {
            renderMarkerBitmap(null, null)
        }

        fun renderMarkerBitmap(
            resource: Bitmap?,
            transition: Transition<in Bitmap>?
        ) {
            val markerIconView = infoWindowView.findViewById<ImageView>(R.id.marker_icon)
            // A null resource clears the icon view, so the snapshot keeps no stale image.
            markerIconView.setImageBitmap(resource)

            val controller = markerView
            val imageFactory = MarkerImageFactory
            // The snapshot of marker_container_root is passed to MarkerImageFactory together with
            // the marker's gen type, the item index, 0f and the item's StyleJson.
            val result = imageFactory.render(
                context,
                controller.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson),
                controller.getMarkerGenType(),
                item.index,
                0f,
                item.styleJson,
                item
            )
            // The callback receives the rendered bitmap together with the same item that started
            // the load.
            callback.invoke(result, item)
        }
    }


}
