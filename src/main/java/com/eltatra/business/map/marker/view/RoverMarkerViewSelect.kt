/*
 * Renders a selected map marker as a bitmap. addContentView inflates a title-and-icon layout into
 * this view, snapshots its marker_container_root with getBitmapFromView and passes the bitmap and
 * item to the callback. With an icon URL, Glide loads the icon into a SelectIconTarget, which sets
 * the image and takes the snapshot once the load ends. Without a URL, the icon is hidden, the
 * empty cover is shown and the snapshot is taken at once.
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
import com.cytavel.ads.ext.gone
import com.cytavel.ui.view.ext.show
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

class RoverMarkerViewSelect : AbstractRoverMarkerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        buildView(context, pt, callback)
    }

    private fun buildView(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        // Passing this as root attaches the layout to this marker, and inflate then returns the
        // root, so view is this view itself. A null title becomes an empty label.
        val view = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_select_layout, this)
        view.findViewById<TextView>(R.id.marker_title).text = item.title ?: ""
        val iconView = view.findViewById<ImageView>(R.id.marker_icon)
        //拿到poi图标
        if (StringUtils2.hasText(item.iconUrl)) {
            // The bitmap is produced asynchronously; the callback fires only after the icon loads
            // or fails, so callers must not expect it before this method returns.
            Glide.with(context).asBitmap()
                .load(item.iconUrl)
                
                .into(SelectIconTarget(iconView, this, view, item, callback))
        } else {
            // This branch is synchronous: the callback runs before buildView returns.
            iconView.gone()
            val emptyView = view.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
            emptyView.show()
            val bitmap = getBitmapFromView(view, R.id.marker_container_root, item.styleJson)
            callback.invoke(bitmap, item)
        }
    }

    /**
     * Holds everything needed to finish one marker after the asynchronous load: the icon view, the
     * marker whose getBitmapFromView makes the snapshot, the root view, the item and the callback.
     */
    class SelectIconTarget(private val imageView: ImageView,
                           private val select: RoverMarkerViewSelect,
                           private val view: View,
                           private val item: RoverMapMarkerItem,
                           private val callback: (Bitmap, RoverMapMarkerItem) -> Unit) : FailOnceBitmapTarget() {

        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            applyBitmap(resource, glideAnimation)
        }

        /**
         * The icon is cleared with a null bitmap but the snapshot is still taken, so the marker is
         * delivered without its icon. The empty cover is not shown on this path.
         */
        override fun onFirstLoadFailed() {
            applyBitmap(null, null)
        }

        /**
         * The image is set before the snapshot so the bitmap handed to the callback includes the
         * icon.
         */
        fun applyBitmap(bitmap: Bitmap?, glideAnimation: Transition<in Bitmap>?) {
            imageView.setImageBitmap(bitmap)
            val bm2 = select.getBitmapFromView(view, R.id.marker_container_root, item.styleJson)
            callback.invoke(bm2, item)
        }
    }
}
