/*
 * Builds the list-item marker: it inflates its layout into this view, sets the title, and chooses
 * between loading iconUrl with Glide or showing the empty cover. Either way the caller gets only a
 * bitmap of marker_container_root passed to the callback. That happens synchronously on the cover
 * path, and from MedianImageTarget after the image load on the icon path. showHeaderIcon is open,
 * so a subclass that returns false goes straight to the cover path with no image load.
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
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.ads.ext.gone
import com.cytavel.ui.view.ext.show
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

/**
 * 列表 item marker
 */
open class RoverCityMapMedianMarkerView : AbstractRoverMarkerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        bindContentView(context, pt, callback)
    }


    /**
     * 展示 header icon
     */
    open fun showHeaderIcon(): Boolean {
        return true
    }

    private fun bindContentView(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        val infoWindowView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_citymap_median_layout, this)

        // 标题
        val titleView = infoWindowView.findViewById<TextView>(R.id.marker_title)
        titleView.text = item.title ?: ""

        val cover = infoWindowView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val iconView = infoWindowView.findViewById<ImageView>(R.id.marker_icon)

        // Both conditions must hold; for example, showHeaderIcon true with a blank iconUrl still
        // goes to the cover path.
        if (showHeaderIcon() && StringUtils2.hasText(item.iconUrl)) {
            iconView.show()
            // The cover is hidden here so that only one of icon and cover is visible while the
            // image loads.
            cover.gone()
            // 加载头像
            Glide.with(context).asBitmap().load(item.iconUrl).into(MedianImageTarget(iconView, this, infoWindowView, item, callback))
        } else {
            // 显示封面 empty 视图
            iconView.gone()
            cover.show()
            callback.invoke(getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson), item)
        }
    }

    /**
     * Completes the icon path. Its failure branch mirrors the else branch above: it hides the icon
     * and shows the cover before capturing.
     */
    class MedianImageTarget(private val imageView: ImageView,
                            private val owner: RoverCityMapMedianMarkerView,
                            private val infoWindowView: View,
                            private val item: RoverMapMarkerItem,
                            private val callback: (Bitmap, RoverMapMarkerItem) -> Unit) : FailOnceBitmapTarget() {

        /**
         * A failed load shows the empty cover instead of the icon and still invokes the callback.
         */
        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            imageView.setImageBitmap(resource)
            // Captured after setImageBitmap, so the loaded icon appears in the marker bitmap.
            val bitmap: Bitmap = owner.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback.invoke(bitmap, item)
        }

        override fun onFirstLoadFailed() {
            imageView.gone()
            infoWindowView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty).show()
            val bitmap: Bitmap = owner.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback.invoke(bitmap, item)
        }
    }
}
