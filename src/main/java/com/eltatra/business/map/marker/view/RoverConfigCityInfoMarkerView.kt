/*
 * Builds a configured city-info marker with a title, an optional subtitle and an optional remote
 * icon, and renders it into a bitmap for the caller's callback. renderContent fills the text views
 * first, then settles the icon. Without an icon URL, the snapshot is taken at once. With a URL,
 * CityInfoIconTarget takes it after Glide delivers the image or after the first failure. The text
 * and the visibility must be final before any snapshot, because the bitmap captures the layout as
 * it stands at that moment.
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

/**
 * 配置城市信息-自定义Marker
 */
class RoverConfigCityInfoMarkerView : AbstractRoverMarkerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Delegates all work. The callback may run before this returns (no icon URL) or later from
        // the Glide target.
        renderContent(context, pt, callback)
    }

    private fun renderContent(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Because a root is given, the layout is attached to this view and inflate returns this
        // view. All findViewById calls below therefore resolve inside the marker.
        val infoWindow = LayoutInflater.from(context)
            .inflate(R.layout.rover_map_marker_config_city_info_layout, this)
        // sub title
        if (pt.subTitle.isNullOrEmpty()) {
            val subTitleContainer =
                infoWindow.findViewById<ViewGroup>(R.id.marker_sub_title_group)
            ViewUtil.hide(subTitleContainer)
        }

        // title
        val titleTv = infoWindow.findViewById<TextView>(R.id.marker_title)
        // A null title becomes an empty string, so the title slot is blank rather than showing
        // stale text.
        titleTv.text = pt.title ?: ""

        // text
        val subTitleTv = infoWindow.findViewById<TextView>(R.id.marker_sub_title)
        subTitleTv.text = pt.subTitle ?: ""

        // icon
        val iconEmptyContainer =
            infoWindow.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val iconIv = infoWindow.findViewById<ImageView>(R.id.marker_icon)
        // The icon URL decides the path. With text in it, the icon is shown and loaded
        // asynchronously. Otherwise the placeholder is shown and the snapshot is taken right away.
        if (StringUtils2.hasText(pt.iconUrl)) {
            ViewUtil.hide(iconEmptyContainer)
            ViewUtil.show(iconIv)
            // Glide loads the URL as a Bitmap. The target keeps the item and the callback so the
            // snapshot and callback happen when the image arrives.
            Glide.with(context).asBitmap().load(pt.iconUrl)
                .into(CityInfoIconTarget(iconIv, this, infoWindow, pt, callback))
        } else {
            ViewUtil.hide(iconIv)
            ViewUtil.show(iconEmptyContainer)
            // This is the synchronous path: the snapshot uses the item's styleJson, and the
            // callback fires before renderContent returns.
            callback.invoke(
                getBitmapFromView(
                    infoWindow,
                    R.id.marker_container_root, pt.styleJson
                ), pt
            )
        }
    }

    /**
     * The callback runs from onResourceReady, or from onFirstLoadFailed with the placeholder shown.
     */
    private class CityInfoIconTarget(
        private val imageView: ImageView,
        private val view: RoverConfigCityInfoMarkerView,
        private val infoWindowView: View,
        private val item: RoverMapMarkerItem,
        private val callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) : FailOnceBitmapTarget() {
        fun showBitmap(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            // The icon is set before the snapshot so that it appears in the rendered marker
            // bitmap.
            imageView.setImageBitmap(bitmap)
            val bm =
                view.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback.invoke(bm, item)
        }

        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            showBitmap(bitmap, transition)
        }

        /**
         * This restores the placeholder layout used when there is no URL, then renders and
         * delivers the marker anyway. A failed icon never leaves the caller without a bitmap.
         */
        override fun onFirstLoadFailed() {
            ViewUtil.hide(imageView)
            ViewUtil.show(infoWindowView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty))
            val bm =
                view.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback.invoke(bm, item)
        }
    }

}
