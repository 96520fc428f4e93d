/*
 * Star-style map marker that inflates its layout into itself and fills in the title. In select
 * mode it restyles the icon as a circle inside a coloured ring. It then draws the content to a
 * bitmap and passes that bitmap, with the item, to the caller's callback. Nothing is returned: the
 * bitmap arrives only through the callback, synchronously within the same call.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.widget.RoundImageView

class RoverCityMapPOIStarMarkerView : AbstractRoverMarkerView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        inflateContentView(context, pt, callback)
    }

    private fun inflateContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        // Inflating with this view as root attaches the layout to the marker and returns the
        // marker itself, so the later lookups search the whole marker.
        val contentView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_citymap_star_layout, this)
        contentView.findViewById<TextView>(R.id.marker_title).text = pt.title ?: ""
        val markerIconContainer = contentView.findViewById<ViewGroup>(R.id.marker_icon_container)
        val markerIcon = contentView.findViewById<RoundImageView>(R.id.marker_icon)

        // In select mode a 41dp container holds a 39dp icon, which leaves a 1dp blue ring on each
        // side. The radii of 19.5dp and 20.5dp are half of each size, so both shapes become
        // circles.
        if (pt.isSelectMode()) {
            markerIconContainer.layoutParams.width = DensityUtils.dp2px(41)
            markerIconContainer.layoutParams.height = DensityUtils.dp2px(41)
            markerIcon.layoutParams.width = DensityUtils.dp2px(39)
            markerIcon.layoutParams.height = DensityUtils.dp2px(39)
            markerIcon.setCornerRadius(DensityUtils.dp2px(19.5))

            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            //设置四角的弧度
            shape.cornerRadius = DensityUtils.dp2px(20.5).toFloat()
            shape.setColor(Color.parseColor("#00AEFF"))
            markerIconContainer.background = shape
        }
        // The capture runs after the size changes so the bitmap reflects them, using
        // marker_container_root as the content id.
        val bitmap = getBitmapFromView(contentView, R.id.marker_container_root, pt.styleJson)
        callback.invoke(bitmap, pt)
    }
}
