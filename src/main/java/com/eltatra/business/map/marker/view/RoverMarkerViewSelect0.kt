/*
 * Renders a selected map marker, with optional hint rows, as a bitmap for the callback. buildView
 * inflates the template into this view, sets the title and, when styleJson carries extension
 * objects, fills a hint row container above or below the marker. It then either hands the icon URL
 * to Glide, whose Select0IconTarget snapshots once the load ends, or calls snapshotWithCover
 * straight away. A failed load and a missing URL both end in snapshotWithCover, so the cover
 * replaces the icon the same way in both cases.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.eltatra.support.scope.image.FailOnceBitmapTarget
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.ui.view.ext.show
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

open class RoverMarkerViewSelect0 : AbstractRoverMarkerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs:  AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs:  AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs:  AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        buildView(context, pt, callback)
    }

    private fun buildView(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        // Inflating into this as root returns the root, so view is this marker. A null title
        // becomes an empty label.
        val view = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template_select0, this)
        view.findViewById<TextView>(R.id.marker_title).text = item.title ?: ""

        val styleJson = item.styleJson
        // Hint rows are built only for a non-empty objectExtList. In that case offsetYDp must be
        // non-null, because both reads below use !! and throw on null.
        if (styleJson?.objectExtList != null && styleJson.objectExtList!!.isNotEmpty()) {
            // A positive offsetYDp picks the bottom container and gives each row a 2dp top margin.
            // Zero or a negative value picks the top container with a 2dp bottom margin. For
            // example, offsetYDp 10 gives the bottom container and topMargin 2dp.
            val bottomFlag = !(styleJson.offsetYDp!! > 0)
            val hintLayout = if (styleJson.offsetYDp!! > 0) view.findViewById<LinearLayout>(R.id.marker_container_hint_bottom) else view.findViewById<LinearLayout>(R.id.marker_container_hint_top)


            if (StringUtils2.hasText(item.title)) {
                // Half of how far the title's drawn width exceeds 42dp. For example, a 200px title
                // with dp2px(42) at 126px gives (200-126)/2 = 37, so the hint container is shifted
                // 37px right. A title narrower than 42dp gives a negative offset, and the margin
                // stays 0.
                val offset: Int = (view.findViewById<TextView>(R.id.marker_title).paint.measureText(item.title) - DensityUtils.dp2px(42)).toInt() / 2
                var destX = 0f
                if (offset > 0) {
                    destX = offset.toFloat()
                }
                (hintLayout.layoutParams as LinearLayout.LayoutParams).leftMargin = destX.toInt()
            }

            styleJson.objectExtList?.forEach {
                // Inflating against hintLayout without attaching gives the row LinearLayout
                // params, which the cast below relies on.
                val hintView = LayoutInflater.from(context).inflate(R.layout.rover_marker_hint_item, hintLayout, false)

                val layoutParams = hintView.layoutParams as LinearLayout.LayoutParams
                if (bottomFlag) {
                    layoutParams.bottomMargin = DensityUtils.dp2px(2)
                } else {
                    layoutParams.topMargin = DensityUtils.dp2px(2)
                }
                hintView.findViewById<TextView>(R.id.marker_hint_text).text = it.parseExtendText()
                hintLayout.addView(hintView)
            }
            // The container is shown only after all rows are added, and only when there was at
            // least one extension object.
            hintLayout.show()
        }

        // 如果网络图片，那么需要移除选点样式
        val emptyView = view.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)


        val iconView = view.findViewById<ImageView>(R.id.marker_icon)
        // With a URL, the cover is hidden and the icon shown before the load starts, so a
        // successful load snapshots the icon without the cover.
        if (StringUtils2.hasText(item.iconUrl)) {
            emptyView.gone()
            iconView.show()

            Glide.with(context).asBitmap()
                .load(item.iconUrl)
                
                .into(Select0IconTarget(iconView, this, view, item, callback))
        } else {
            // This path is synchronous: the callback runs before buildView returns.
            snapshotWithCover(view, iconView, item, callback)
        }
    }

    /**
     * Shows the empty cover in place of the icon and snapshots at once; used when there is no
     * icon URL and when the icon fails to load.
     */
    private fun snapshotWithCover(view: View, iconView: ImageView, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        iconView.gone()
        view.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty).show()
        val bitmap = getBitmapFromView(view, R.id.marker_container_root, item.styleJson)
        callback.invoke(bitmap, item)
    }

    /**
     * Holds everything needed to finish one marker after the asynchronous load.
     */
    class Select0IconTarget(private val imageView: ImageView,
                            private val select: RoverMarkerViewSelect0,
                            private val view: View,
                            private val item: RoverMapMarkerItem,
                            private val callback: (Bitmap, RoverMapMarkerItem) -> Unit) : FailOnceBitmapTarget() {

        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            applyBitmap(resource, glideAnimation)
        }

        /**
         * A failed load goes down the no-URL path: the icon is hidden and the cover shown before
         * the snapshot.
         */
        override fun onFirstLoadFailed() {
            select.snapshotWithCover(view, imageView, item, callback)
        }

        /**
         * The image is set before the snapshot so the bitmap passed to the callback contains the
         * loaded icon.
         */
        fun applyBitmap(bitmap: Bitmap?, glideAnimation: Transition<in Bitmap>?) {
            imageView.setImageBitmap(bitmap)
            val bm2 = select.getBitmapFromView(view, R.id.marker_container_root, item.styleJson)
            callback.invoke(bm2, item)
        }
    }
}
