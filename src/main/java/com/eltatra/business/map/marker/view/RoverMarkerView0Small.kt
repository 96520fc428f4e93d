/*
 * Builds a map marker bitmap from an inflated template that shows either a remote icon or a fixed
 * placeholder, with the title filled in but hidden. bindMarkerContent inflates the layout into
 * this view, then either hands a Glide load to IconTarget or snapshots the template at once. In
 * both paths getBitmapFromView captures marker_container_root with the style, and the callback
 * receives that bitmap with the item. With an icon URL the callback runs later, after the load
 * settles, rather than before addContentView returns.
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
import com.eltatra.business.repo.model.entity.StyleJson

/**
 * 带icon的样式
 */
open class RoverMarkerView0Small : AbstractRoverMarkerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Glide target that finishes the marker after the icon load; it holds the template, style and
     * callback so the snapshot is taken only once the icon bitmap is in the image view.
     */
    class IconTarget(
            private val imageView: ImageView,
            private val small: RoverMarkerView0Small,
            private val infoWindowView: View,
            private val styleJson: StyleJson?,
            private val function: (Bitmap, RoverMapMarkerItem) -> Unit,
            private val item: RoverMapMarkerItem
    ) :
            FailOnceBitmapTarget() {

        fun applyBitmap(resource: Bitmap?, transition: Transition<in Bitmap>?) {
            imageView.setImageBitmap(resource)
            var markerIcon = small.getBitmapFromView(infoWindowView, R.id.marker_container_root, styleJson)
            function.invoke(markerIcon, item)
        }

        public override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            applyBitmap(resource, transition)
        }

        // On the first reported failure the icon is cleared to null and the snapshot is still
        // taken, so the callback fires with an icon-less marker.
        override fun onFirstLoadFailed() {
            applyBitmap(null, null)
        }
    }

    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        bindMarkerContent(context, pt, callback)
    }

    private fun bindMarkerContent(
        context: Context,
        item: RoverMapMarkerItem,
        function: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Passing this as root attaches the template to this view, so the returned view is this
        // marker view and the lookups below search its children.
        var templateView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template0, this)
        var styleJson = item.styleJson?.copySelf()
        //填充标题
        var titleTextView = templateView.findViewById<TextView>(R.id.marker_title)
        titleTextView.text = item.title ?: ""
        // The title text is set first and the view hidden right after, so the text is not part of
        // the captured marker.
        ViewUtil.hide(titleTextView)
        //无icon时
        var fixedIconHolder = templateView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)

        // 图标
        var iconView = templateView.findViewById<ImageView>(R.id.marker_icon)
        // Icon and placeholder are toggled as a pair, so only one of them is shown in the captured
        // marker.
        if (StringUtils2.hasText(item.iconUrl)) {
            ViewUtil.hide(fixedIconHolder)
            ViewUtil.show(iconView)
            // 异步加载图片
            Glide.with(context).asBitmap()
                .load(item.iconUrl)
                
                .into(IconTarget(iconView, this, templateView, styleJson, function, item))
        } else {
            ViewUtil.hide(iconView)
            ViewUtil.show(fixedIconHolder)
            //无icon时
            function.invoke(getBitmapFromView(templateView, R.id.marker_container_root, styleJson), item)
        }
    }

}
