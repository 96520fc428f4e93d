/*
 * Builds the normal topic marker for the city map. It inflates a layout into this view, sets the
 * title from the RoverMapMarkerItem and chooses between a remote icon and a cover view. With no
 * icon URL, the marker is snapshotted and the callback invoked at once. With one, Glide loads the
 * bitmap into TopicMarkerIconTarget, which sets it and then snapshots through this view's
 * getBitmapFromView. Either way the callback receives a Bitmap of marker_container_root together
 * with the same item.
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
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

class RoverCityMapTopicItemNormal : AbstractRoverMarkerView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes) {
        initView(context)
    }

    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (bitmap: Bitmap, map: RoverMapMarkerItem) -> Unit,
    ) {
        populateTopicView(context, pt, callback)
    }

    private fun populateTopicView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (bitmap: Bitmap, map: RoverMapMarkerItem) -> Unit,
    ) {
        // Attached to this view as the root, so inflate is this view and the lookups below cover
        // the whole marker.
        val inflate : View = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_citymap_map_item_normal,this)
        val titleView : TextView = inflate.findViewById(R.id.marker_title)

        // A null title is shown as empty text rather than keeping the layout's text.
        if (pt.title != null) {
            titleView.text = pt.title
        } else {
            titleView.text = ""
        }

        val cameraView = inflate.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val imageView = inflate.findViewById<ImageView>(R.id.marker_icon)
        // An icon URL with text hides the cover and shows the icon view before loading, so the
        // later snapshot uses that arrangement. The callback then arrives asynchronously from the
        // target.
        if (StringUtils2.hasText(pt.iconUrl)) {
            ViewUtil.hide(cameraView)
            ViewUtil.show(imageView)
            Glide.with(context).asBitmap().load(pt.iconUrl).into(
                TopicMarkerIconTarget(
                    imageView,
                    this,
                    inflate,
                    pt,
                    callback,
                ))
        } else {
            ViewUtil.show(cameraView)
            ViewUtil.hide(imageView)
            // Synchronous path: the cover view is visible and the snapshot is handed over before
            // this method returns.
            callback(getBitmapFromView(inflate, R.id.marker_container_root,pt.styleJson), pt)
        }
    }

    /**
     * Sets the loaded icon, then snapshots the marker; a failed load snapshots it without the
     * icon, so the callback runs either way.
     */
    private class TopicMarkerIconTarget(
        private val imageView: ImageView,
        private val normal: RoverCityMapTopicItemNormal,
        private val inflate: View,
        private val pt: RoverMapMarkerItem,
        private val callback: (bitmap: Bitmap, map: RoverMapMarkerItem) -> Unit,
    ) : FailOnceBitmapTarget() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Widened to Bitmap? so the failure path can reuse showBitmap with null.
            showBitmap(resource as Bitmap?, transition)
        }

        override fun onFirstLoadFailed() {
            // A first load failure passes null, which clears the icon view before the snapshot is
            // taken.
            showBitmap(null, null)
        }

        private fun showBitmap(resource: Bitmap?, transition: Transition<in Bitmap>?) {
            // The icon is set before getBitmapFromView is called, so the snapshot is taken after
            // the icon change.
            imageView.setImageBitmap(resource)
            val bitmap: Bitmap = normal.getBitmapFromView(
                inflate,
                R.id.marker_container_root,
                pt.styleJson)
            callback(bitmap, pt)
        }
    }
}
