/*
 * Renders a track point marker as a bitmap. Each constructor calls initView. buildView inflates
 * the layout into this view, fills the title and subtitle, and styles the index badge from
 * styleJson. When trackDay is set, it also shows a day badge in the same colour. It always hands
 * the icon URL to Glide. TrackPosIconTarget then sets whatever icon arrived, or none, snapshots
 * marker_container_root and invokes the callback, so the bitmap is always delivered
 * asynchronously.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.eltatra.support.scope.image.FailOnceBitmapTarget
import com.hello.rover.R
import com.cytavel.ui.view.ext.show
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

/**
 * Desc  : 轨迹点位视图
 */
class RoverMarkerViewTrackPos : AbstractRoverMarkerView {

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
        // Inflating into this as root returns the root, so view is this marker. A null title or
        // subtitle becomes an empty label.
        val view = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_track_pos_layout, this)
        view.findViewById<TextView>(R.id.marker_title).text = item.title ?: ""
        view.findViewById<TextView>(R.id.marker_sub_title).text = item.subTitle ?: ""

        item.styleJson?.apply {
            // trackColor must be a string Color.parseColor accepts, such as #RRGGBB; otherwise
            // parseColor throws IllegalArgumentException. A blank or null colour leaves the
            // layout's own background in place.
            if (StringUtils2.hasText(this?.trackColor)) {
                val bgView = view.findViewById<View>(R.id.marker_track_pos_index_bg)
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                // The index badge gets an 8dp corner radius. The day badge below uses 5dp in the
                // same colour.
                shape.cornerRadius = DensityUtils.dp2px(8).toFloat()
                shape.setColor(Color.parseColor(this?.trackColor))
                bgView?.background = shape
            }

            // The index label is written only when trackIndex is non-null. Otherwise the layout's
            // default text stays.
            this?.trackIndex?.let {
                val indexView = view.findViewById<TextView>(R.id.marker_track_pos_index)
                indexView.text = this.trackIndex?.toString() ?: ""
            }
        }

        // The day badge group is shown only when trackDay is non-null. For example, trackDay 3
        // sets the label to 第3天.
        item.styleJson?.trackDay?.let {
            // 天数逻辑
            val dayGroupView = view.findViewById<View>(R.id.marker_track_pos_day_index_group)
            dayGroupView.show()
            val dayIndexLayout = view.findViewById<View>(R.id.marker_track_pos_day_index_layout)
            item.styleJson?.let {
                // The same colour rule applies here: a blank colour keeps the default background,
                // and an unparseable one throws.
                if (StringUtils2.hasText(it.trackColor)) {
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = DensityUtils.dp2px(5).toFloat()
                    shape.setColor(Color.parseColor(it.trackColor))
                    dayIndexLayout?.background = shape
                }

                view.findViewById<TextView>(R.id.marker_track_pos_day_index).text = "第${it.trackDay}天"
            }
        }

        // Loads even when iconUrl is blank, unlike the select views; the callback comes from this
        // target, with the icon or, when the load fails, without it.
        Glide.with(context).asBitmap().load(item.iconUrl)
            
            .into(TrackPosIconTarget(view, this, item, callback))
    }

    /**
     * Holds the root view, the marker that makes the snapshot, the item and the callback for one
     * asynchronous icon load.
     */
    class TrackPosIconTarget(private val view: View,
                             private val pos: RoverMarkerViewTrackPos,
                             private val item: RoverMapMarkerItem,
                             private val callback: (Bitmap, RoverMapMarkerItem) -> Unit) : FailOnceBitmapTarget() {

        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            applyBitmap(resource, glideAnimation)
        }

        /**
         * A failed load clears the icon and still snapshots, so the marker is delivered with its
         * text and badges but no icon.
         */
        override fun onFirstLoadFailed() {
            applyBitmap(null, null)
        }

        /**
         * The icon view is looked up in the root on each call. The image is set before
         * getBitmapFromView so the snapshot includes it.
         */
        fun applyBitmap(bitmap: Bitmap?, glideAnimation: Transition<in Bitmap>?) {
            view.findViewById<ImageView>(R.id.marker_icon).setImageBitmap(bitmap)
            val bm2 = pos.getBitmapFromView(view, R.id.marker_container_root, item.styleJson)
            callback.invoke(bm2, item)
        }
    }
}
