/*
 * Renders a numbered track point marker as a bitmap with no title and no icon load. Each
 * constructor calls initView. buildView inflates the layout into this view, colours the index
 * badge and writes the index from styleJson, then snapshots marker_container_root. It invokes the
 * callback synchronously, before buildView returns.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

/**
 * Desc  : 轨迹数字点位视图
 */
class RoverMarkerViewTrackPosNumber : AbstractRoverMarkerView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        buildView(context, pt, callback)
    }


    private fun buildView(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_track_pos_number_layout, this)

        // A null styleJson skips all styling, leaving the layout defaults for the badge colour and
        // index text.
        item.styleJson?.apply {
            // trackColor must parse with Color.parseColor, such as #RRGGBB; otherwise it throws
            // IllegalArgumentException. A blank colour keeps the layout's background. The badge
            // gets an 8dp corner radius.
            if (StringUtils2.hasText(this?.trackColor)) {
                val bgView = view.findViewById<View>(R.id.marker_track_pos_index_bg)
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = DensityUtils.dp2px(8).toFloat()
                shape.setColor(Color.parseColor(this?.trackColor))
                bgView?.background = shape
            }

            // The index text is set only when trackIndex is non-null. For example, trackIndex 4
            // shows 4.
            this?.trackIndex?.let {
                val indexView = view.findViewById<TextView>(R.id.marker_track_pos_index)
                indexView.text = this.trackIndex?.toString() ?: ""
            }
        }

        // The snapshot is taken right after styling with no pending load, so the callback fires
        // exactly once per buildView call.
        callback(getBitmapFromView(view, R.id.marker_container_root, item.styleJson), item)
    }
}
