/*
 * Builds the default map-marker bitmap from a layout holding a title, a subtitle and an icon.
 * bindNormalMarker fills in the text and either starts a Glide load of iconUrl or, when there is
 * no icon URL, goes straight to the cover path. Both paths end in renderMarker, which snapshots
 * marker_container_root through MarkerImageFactory and invokes the callback.
 * MarkerIconTargetNormal takes the icon path: on success it sets the bitmap before rendering, and
 * on failure it falls back to renderWithCover.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.eltatra.support.scope.image.FailOnceBitmapTarget
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.callout.MarkerImageFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

class RoverMarkerViewNormal : AbstractRoverMarkerView {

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
            // The callback may fire before this call returns, when iconUrl is empty, or later from
            // the Glide target.
            bindNormalMarker(context, pt, callback)
    }

    private fun bindNormalMarker(
        context: Context,
        item: RoverMapMarkerItem,
        callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ){
        // Inflating with this as the root attaches the layout, so infoWindow is this marker view.
        val infoWindow = LayoutInflater.from(context)
            .inflate(R.layout.rover_map_marker_layout, this)
        val titleTv = infoWindow.findViewById<TextView>(R.id.marker_title)
        titleTv.text = item.title ?: ""
        val subTitleTv = infoWindow.findViewById<TextView>(R.id.marker_sub_title)
        subTitleTv.text = item.subTitle ?: ""

        val imageView = infoWindow.findViewById<ImageView>(R.id.marker_icon)
        // Only a non-empty iconUrl starts a network or cache load; otherwise the cover path runs
        // synchronously on the current thread.
        if (StringUtils2.isNotEmpty(item.iconUrl)) {
            Glide.with(context).asBitmap()
                .load(item.iconUrl)
                .into(
                    MarkerIconTargetNormal(
                        iconView = imageView,
                        context = context,
                        normal = this,
                        infoWindowView = infoWindow,
                        item = item,
                        callback = callback
                    )
                )
        } else {
            renderWithCover(context, infoWindow, imageView, item, callback)
        }

    }

    /**
     * With no icon, or after the icon fails to load, the icon view is hidden and the empty cover
     * layout is shown instead, so the snapshot holds the placeholder rather than a blank image
     * slot.
     */
    private fun renderWithCover(
        context: Context,
        infoWindow: View,
        iconView: ImageView,
        item: RoverMapMarkerItem,
        callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ) {
        ViewUtil.hide(iconView)
        ViewUtil.show(infoWindow.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty))
        renderMarker(context, infoWindow, item, callback)
    }

    private fun renderMarker(
        context: Context,
        infoWindow: View,
        item: RoverMapMarkerItem,
        callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ) {
        // Only the item index and the item are passed explicitly; the remaining render parameters
        // take their defaults, unlike the 0f and StyleJson passed by the other marker views.
        val result = MarkerImageFactory.render(
            context,
            getBitmapFromView(infoWindow, R.id.marker_container_root, item.styleJson),
            getMarkerGenType(),
            item.index,
            item = item,
        )
        callback.invoke(result, item)
    }


    /**
     * Glide target that keeps the icon view and the owning marker, so either outcome can finish
     * rendering through the owner's private methods.
     */
    class MarkerIconTargetNormal(
        private val iconView: ImageView,
        private val context: Context,
        private val normal: RoverMarkerViewNormal,
        private val infoWindowView: View,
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
         * A failed load swaps the icon for the empty cover before rendering, matching the no-URL
         * path.
         */
        override fun onFirstLoadFailed() {
            normal.renderWithCover(context, infoWindowView, iconView, item, callback)
        }

        fun renderMarkerBitmap(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            // The bitmap must be set before renderMarker, because the snapshot is taken from the
            // current view contents.
            iconView.setImageBitmap(resource)
            normal.renderMarker(context, infoWindowView, item, callback)
        }
    }



}
