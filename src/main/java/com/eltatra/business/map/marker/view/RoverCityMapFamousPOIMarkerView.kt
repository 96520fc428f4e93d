/*
 * Builds the famous-POI marker from a layout and reports it as a bitmap through the callback.
 * addContentView inflates the layout into this view and sets the title. It then either starts an
 * asynchronous Glide load of iconUrl, or shows the empty cover and reports at once.
 * FamousPOIImageTarget finishes the asynchronous path: on success it puts the image into the icon;
 * on failure it hides the icon and shows the cover. In both cases it captures
 * marker_container_root through getBitmapFromView and invokes the callback with the same item.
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
 * 知名 POI marker
 */
open class RoverCityMapFamousPOIMarkerView : AbstractRoverMarkerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * 展示 header icon
     */
    open fun showHeaderIcon(): Boolean {
        return true
    }

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        bindContentView(context, pt, callback)
    }

    private fun bindContentView(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // infoWindowView is this view itself and its lookups search the whole marker.
        val infoWindowView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_citymap_famous_layout, this)

        // 标题
        val titleView = infoWindowView.findViewById<TextView>(R.id.marker_title)
        titleView.text = item.title ?: ""

        val iconView = infoWindowView.findViewById<ImageView>(R.id.marker_icon)
        val coverEmptyView = infoWindowView.findViewById<ViewGroup>(R.id.famous_poi_cover_empty)

        // The branch needs both mainPicUrl and iconUrl; the image loaded is iconUrl, so a blank
        // iconUrl falls through to the empty cover view.
        if (StringUtils2.hasText(item.mainPicUrl) && StringUtils2.hasText(item.iconUrl)) {
            iconView.show()
            // 加载头像
            Glide.with(context).asBitmap().load(item.iconUrl).into(FamousPOIImageTarget(iconView, this, infoWindowView, item, callback))
        } else {
            // 显示封面 empty 视图
            iconView.gone()
            coverEmptyView.show()
            // On this path the callback runs synchronously, before addContentView returns.
            callback.invoke(getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson), item)
        }
    }

    /**
     * Holds the views and callback needed to finish the marker once Glide delivers the icon or
     * fails to load it.
     */
    class FamousPOIImageTarget(private val imageView: ImageView,
                               private val owner: RoverCityMapFamousPOIMarkerView,
                               private val infoWindowView: View,
                               private val item: RoverMapMarkerItem,
                               private val callback: (Bitmap, RoverMapMarkerItem) -> Unit) : FailOnceBitmapTarget() {

        /**
         * A failed load shows the empty cover instead, so the callback is invoked either way.
         */
        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            imageView.setImageBitmap(resource)
            // Captured only after the icon bitmap is set, so the loaded image is part of the
            // result.
            val bitmap: Bitmap = owner.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback.invoke(bitmap, item)
        }

        override fun onFirstLoadFailed() {
            imageView.gone()
            infoWindowView.findViewById<ViewGroup>(R.id.famous_poi_cover_empty).show()
            callback.invoke(owner.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson), item)
        }
    }
}
