/*
 * Builds a template-4 marker bitmap by inflating the card into this view, filling in its title and
 * subtitle, and applying colours from the item's style. Selected topic markers get a fixed
 * highlight fill, and only the first extension entry is kept, written into the item as its hint
 * text. The main picture (or the icon) is loaded with Glide into a FailOnceBitmapTarget. Both its
 * success path and its first-failure path end in renderMarker, which rasterises the card through
 * MarkerImageFactory and passes the bitmap to the callback.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.eltatra.support.scope.image.FailOnceBitmapTarget
import com.hello.rover.R
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.callout.MarkerImageFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

class RoverMarkerView4 : AbstractRoverMarkerView {

    /**
     * Every constructor runs initView after the matching superclass constructor.
     */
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

    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (bitmap: Bitmap, item: RoverMapMarkerItem) -> Unit
    ) {
        addContentViewTemplate4(context, pt, callback)
    }

    private fun addContentViewTemplate4(
        context: Context,
        item: RoverMapMarkerItem,
        callback: (bitmap: Bitmap, item: RoverMapMarkerItem) -> Unit
    ) {
        // White is the fill kept when there is no style or its cardFillColor is blank.
        var bgColor = "#FFFFFF"
        val containerView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template4, this)
        val titleView = containerView.findViewById<TextView>(R.id.marker_title)
        val subTitleView = containerView.findViewById<TextView>(R.id.marker_sub_title)
        titleView.text = item.title ?: ""
        subTitleView.text = item.subTitle ?: ""

        val containerRootView = containerView.findViewById<ViewGroup>(R.id.marker_container_root)

        // This is the item's own style object rather than a copy; no fields of it are written in
        // this method.
        val style = item.styleJson
        if (style != null) {
            if (StringUtils2.hasText(style.cardFillColor)) {
                bgColor = style.cardFillColor!!
            }

            // Checked after cardFillColor, so on selected topic markers the highlight colour
            // replaces the style fill. Because it sits inside the style check, a marker with no
            // style never gets the highlight.
            if (item.isSelectMode() && "topic" == item.channel) {
                Log.d("rover", "4 state select = ${item.title}")
                bgColor = "#4BE1FF"
            }

            if (StringUtils2.hasText(style.title)) {
                titleView.text = style.title
            }
            if (StringUtils2.hasText(style.textColor)) {
                titleView.setTextColor(Color.parseColor(style.textColor))
            }

            if (StringUtils2.hasText(style.subTitle)) {
            }
            if (StringUtils2.hasText(style.recommendColor)) {
                subTitleView.setTextColor(Color.parseColor(style.recommendColor))
            }

            if (!style.objectExtList.isNullOrEmpty()) {
                // The hint text is written into the item itself. When the list is empty or null,
                // any hintText already on the item is left as it was and still shown below.
                item.hintText = style.objectExtList?.first()?.parseExtendText()
            }
        }


        if (StringUtils2.hasText(bgColor)) {
            val contentGradient = GradientDrawable()
            contentGradient.shape = GradientDrawable.RECTANGLE
            contentGradient.cornerRadius = DensityUtils.dp2px(12).toFloat()
            contentGradient.setColor(Color.parseColor(bgColor))
            containerRootView?.background = contentGradient
        }
        // The hint view keeps its layout text unless hintText has content.
        if (StringUtils2.hasText(item.hintText)) {
            val hintView = containerView.findViewById<TextView>(R.id.marker_hint_text)
            hintView.text = item.hintText
        }

        val imageUrl = if (StringUtils2.hasText(item.mainPicUrl)) item.mainPicUrl else item.iconUrl
        // Loads the main picture, or the icon URL when that is blank, as a Bitmap into a custom
        // target. The marker is rendered and the callback run once the resource is ready or the
        // load fails.
        Glide.with(context).asBitmap().load(imageUrl).into(object : FailOnceBitmapTarget() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The icon is filled in first, so the rendered snapshot includes it.
                showIconBitmap(resource, transition)
            }

            override fun onFirstLoadFailed() {
                // Renders without setting the icon, so the icon view keeps whatever the layout
                // gives it.
                renderMarker()
            }

            private fun showIconBitmap(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                val iconView = containerView.findViewById<ImageView>(R.id.marker_icon)
                iconView.setImageBitmap(bitmap)
                renderMarker()
            }

            private fun renderMarker() {
                // This uses item.styleJson for both the snapshot and the render, and passes 18dp
                // as the fifth argument, where template 3 passes 0f.
                val viewBitmap = MarkerImageFactory.render(
                    context,
                    getBitmapFromView(containerView, R.id.marker_container_root, item.styleJson),
                    getMarkerGenType(),
                    item.index,
                    DensityUtils.dp2px(18).toFloat(),
                    item.styleJson,
                    item
                )
                // The callback runs on whichever of the two paths completes the load, never before
                // the image request reports back.
                callback.invoke(viewBitmap, item)
            }
        })
    }

}
