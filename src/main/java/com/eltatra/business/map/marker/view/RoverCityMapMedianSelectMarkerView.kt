/*
 * Builds the selected-state list-item marker. It inflates its layout into this view, sets the
 * title and gives marker_container_root a rounded GradientDrawable background. It then either
 * loads iconUrl through Glide, or hides the icon and reports at once. MedianSelectImageTarget
 * finishes the load path. On success or failure it captures marker_container_root through
 * getBitmapFromView and hands it, with the item, to the callback. Unlike the unselected marker, it
 * has no empty cover view; a failure only hides the icon.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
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
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

/**
 * 列表 item 选中态 marker
 */
class RoverCityMapMedianSelectMarkerView : AbstractRoverMarkerView {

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
        // item container
        val infoWindowView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_citymap_median_select_layout, this)

        // 标题
        val titleView = infoWindowView.findViewById<TextView>(R.id.marker_title)
        titleView.text = item.title ?: ""

        val iconView = infoWindowView.findViewById<ImageView>(R.id.marker_icon)
        // This is the same container that is captured as the bitmap, so the background set below
        // is part of the marker image.
        val containerView = infoWindowView.findViewById<ViewGroup>(R.id.marker_container_root)

        // container view
        val color = "#00AEFF"
        if (StringUtils2.hasText(color)) {
            // A new drawable is built on each bind, so changing it here does not touch any other
            // marker's background.
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            // cornerRadius takes a float, hence the conversion of the dp2px result.
            drawable.cornerRadius = DensityUtils.dp2px(4).toFloat()
            drawable.setColor(Color.parseColor(color))
            // Replaces whatever background the layout set on the container.
            containerView.background = drawable
        }

        // Requires showHeaderIcon and a non-blank iconUrl; if either fails, the icon is hidden and
        // no cover is shown.
        if (showHeaderIcon() && StringUtils2.hasText(item.iconUrl)) {
            iconView.show()
            // The callback fires later from the target, after addContentView has returned.
            Glide.with(context).asBitmap().load(item.iconUrl).into(MedianSelectImageTarget(iconView, this, infoWindowView, item, callback))
        } else {
            // 显示封面 empty 视图
            iconView.gone()
            // Synchronous path: the bitmap is delivered before addContentView returns.
            callback.invoke(getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson), item)
        }
    }

    class MedianSelectImageTarget(private val imageView: ImageView,
                                  private val owner: RoverCityMapMedianSelectMarkerView,
                                  private val infoWindowView: View,
                                  private val item: RoverMapMarkerItem,
                                  private val callback: (Bitmap, RoverMapMarkerItem) -> Unit) : FailOnceBitmapTarget() {

        /**
         * A failed load hides the icon and still invokes the callback.
         */
        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            imageView.setImageBitmap(resource)
            // Captured after the icon is set, so the loaded image is included.
            val bitmap: Bitmap = owner.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback.invoke(bitmap, item)
        }

        override fun onFirstLoadFailed() {
            imageView.gone()
            val bitmap: Bitmap = owner.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback.invoke(bitmap, item)
        }
    }
}
