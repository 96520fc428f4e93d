/*
 * Recommend-style map marker, open for subclassing, that inflates its layout into itself. It fills
 * in the title, an optional corner badge and an optional subtitle, then draws the result to a
 * bitmap for the callback. Images load in a fixed chain: the badge first when present, then the
 * icon, and the marker is captured only after both steps. So whenever an image must load, the
 * callback fires later from a load callback. Without an icon URL, or when the icon fails to load,
 * a placeholder replaces the icon in the capture.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.eltatra.support.scope.image.FailOnceBitmapTarget
import com.hello.rover.R
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.startupprotect.util.isNonBlank as isNotBlank
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.support.scope.image.ImageLoader

open class RoverCityMapRecommendMarkerView : AbstractRoverMarkerView {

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
        val contentView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_citymap_recommend_layout, this)
        contentView.findViewById<TextView>(R.id.marker_title).text = pt.title ?: ""
        val markerIconCornerView = contentView.findViewById<ImageView>(R.id.marker_corner_img)
        if (pt.styleJson?.cornerPic.isNotBlank()) {
            val cornerPicType = pt.styleJson!!.cornerPicType
            markerIconCornerView?.show()
            // Type 2 gives a 60x15dp badge and type 1 a 15x15dp one; any other type keeps the size
            // set in the layout.
            when {
                cornerPicType == 2 -> { // 大图标
                    markerIconCornerView?.layoutParams?.width = DensityUtils.dp2px(60)
                    markerIconCornerView?.layoutParams?.height = DensityUtils.dp2px(15)
                }
                cornerPicType == 1 -> { // 小图标
                    markerIconCornerView?.layoutParams?.width = DensityUtils.dp2px(15)
                    markerIconCornerView?.layoutParams?.height = DensityUtils.dp2px(15)
                }
            }
        }
        val markStyleRoot = contentView.findViewById<ViewGroup>(R.id.marker_container_root)

        if (pt.subTitle.isNotBlank()) {
            val markerSubTitleView = contentView.findViewById<TextView>(R.id.marker_sub_title)
            val subTitle = pt.subTitle!!
            val textWidth = markerSubTitleView.paint.measureText(subTitle)
            // The root shrinks to the subtitle only when the text fits inside its current width
            // less 8dp. Example: with a 200px root, 1dp as 3px and 120px of text, 120 ≤ 176, so
            // the width becomes 120 + 42 = 162px and the height 29dp. Wider text leaves the root
            // size as it was, but the text is still set.
            if (textWidth <= markStyleRoot.layoutParams.width - DensityUtils.dp2px(8)) {
                markStyleRoot.layoutParams.width = textWidth.toInt() + DensityUtils.dp2px(14)
                markStyleRoot.layoutParams.height = DensityUtils.dp2px(8) + DensityUtils.dp2px(21)
            }
            markerSubTitleView.text = subTitle
        }

        val emptyPicPH = contentView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val contentPic = contentView.findViewById<ImageView>(R.id.marker_icon)

        // The empty placeholder is shown instead of the icon and the marker is captured straight
        // away; used without an icon URL and when the icon fails to load.
        fun captureWithPlaceholder() {
            emptyPicPH.show()
            contentPic.hide()
            val bitmap = getBitmapFromView(contentView, R.id.marker_container_root, pt.styleJson)
            callback.invoke(bitmap, pt)
        }

        fun captureWithIcon() {
            if (pt.iconUrl.isNotBlank()) {
                emptyPicPH.hide()
                contentPic.show()
                // Glide loads asynchronously, so the capture and the callback happen in the
                // target's methods, not during this call.
                Glide.with(context).asBitmap().load(pt.iconUrl)
                    .into(object : FailOnceBitmapTarget() {
                        // On failure, the same placeholder capture as the no-URL case runs.
                        override fun onFirstLoadFailed() {
                            captureWithPlaceholder()
                        }

                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                            showBitmap(bitmap, transition)
                        }

                        private fun showBitmap(bitmap: Bitmap?, transition: Transition<in Bitmap>?) {
                            contentPic.setImageBitmap(bitmap)
                            // This bitmap is the captured marker, not the downloaded icon; it is
                            // drawn after the icon is set, so the icon is included.
                            val bitmap = getBitmapFromView(contentView, R.id.marker_container_root, pt.styleJson)
                            callback.invoke(bitmap, pt)
                        }
                    })
            } else {
                captureWithPlaceholder()
            }
        }

        if (pt.styleJson?.cornerPic.isNotBlank()) {
            ImageLoader.loadBitmap(context, pt.styleJson!!.cornerPic!!) {
                // The cast requires the root's parent to use FrameLayout params; any other type
                // throws here. The 10dp top margin is applied only when a badge is shown.
                val layoutParams = markStyleRoot?.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = DensityUtils.dp2px(10)
                markerIconCornerView?.setImageBitmap(it)
                // The icon step starts only after the badge bitmap is set, so a single capture
                // contains both.
                captureWithIcon()
            }
        } else {
            // No badge: the same icon-or-placeholder flow, without the wait for the badge image or
            // the top margin.
            captureWithIcon()
        }
    }
}
