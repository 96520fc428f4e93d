/*
 * Renders a city-map marker into a bitmap and passes it, with the marker item, to the caller's
 * callback. The marker may carry a remote icon. renderContent inflates the layout into this view
 * and sets which of the icon or the placeholder is visible. With an icon URL, the snapshot waits
 * for the Glide target, which takes it once the icon is set or the load fails. Without a URL, the
 * snapshot is taken at once, so the callback may run before or after addContentView returns.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.eltatra.support.scope.image.FailOnceBitmapTarget
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

/**
 * 城市地图-专业中线Marker
 */
class RoverCityMapTopicMedianView : AbstractRoverMarkerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Delegates all work. The callback runs here synchronously when there is no icon URL, or
        // later from the Glide target.
        renderContent(context, pt, callback)
    }

    private fun renderContent(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // A non-null root is passed, so inflate attaches the layout and returns this view itself.
        // The lookups below therefore search the whole marker.
        val infoWindow = LayoutInflater.from(context)
            .inflate(R.layout.rover_map_marker_citymap_topic_median_layout, this)

        // icon
        val iconEmptyContainer =
            infoWindow.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val iconIv = infoWindow.findViewById<ImageView>(R.id.marker_icon)
        // Only one of the icon and the placeholder is made visible, so the snapshot shows exactly
        // one of them.
        if (StringUtils2.hasText(pt.iconUrl)) {
            ViewUtil.hide(iconEmptyContainer)
            ViewUtil.show(iconIv)
            // The target holds the views, the item and the callback so it can finish the render
            // after the asynchronous load.
            Glide.with(context).asBitmap().load(pt.iconUrl)
                .into(TopicMedianIconTarget(iconIv, this, infoWindow, pt, callback))
        } else {
            ViewUtil.hide(iconIv)
            ViewUtil.show(iconEmptyContainer)
            // There is no icon to wait for, so the snapshot is taken synchronously with the item's
            // own styleJson.
            callback.invoke(
                getBitmapFromView(
                    infoWindow,
                    R.id.marker_container_root, pt.styleJson
                ), pt
            )
        }
    }

    /**
     * This target holds the views and the callback so that rendering can happen after the load.
     * When the load fails, the placeholder is shown and the view is rendered without the icon.
     */
    private class TopicMedianIconTarget(
        private val imageView: ImageView,
        private val view: RoverCityMapTopicMedianView,
        private val infoWindowView: View,
        private val item: RoverMapMarkerItem,
        private val callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) : FailOnceBitmapTarget() {
        fun showBitmap(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            // The bitmap is set on the ImageView before the snapshot so that the loaded icon is
            // drawn into the marker image.
            imageView.setImageBitmap(bitmap)
            val bm =
                view.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback.invoke(bm, item)
        }

        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            showBitmap(bitmap, transition)
        }

        /**
         * On failure the layout falls back to the same state as the no-URL branch and the callback
         * still runs. The caller gets a marker without the icon instead of none.
         */
        override fun onFirstLoadFailed() {
            ViewUtil.hide(imageView)
            ViewUtil.show(infoWindowView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty))
            val bm =
                view.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback.invoke(bm, item)
        }
    }

}
