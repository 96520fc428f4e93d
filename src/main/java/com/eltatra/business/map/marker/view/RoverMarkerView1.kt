/*
 * Builds a titled card marker by inflating a template into this view and applying the item's style
 * copy to offsets, colors, title text and extra hint rows. The card then gets a rounded
 * background. The template is snapshotted from marker_container_root, and the snapshot goes with
 * the style through MarkerImageFactory.render before the callback receives the result. When
 * showHeaderIcon() is true and the item has an icon URL, that final step waits in IconTarget for
 * the Glide load; otherwise it runs synchronously. Subclasses turn the header icon on by
 * overriding showHeaderIcon().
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
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.eltatra.support.scope.image.FailOnceBitmapTarget
import com.hello.rover.R
import com.cytavel.ads.ext.getDp2px
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.callout.MarkerImageFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson

/**
 * 标题样式
 */
open class RoverMarkerView1 : AbstractRoverMarkerView {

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
     * Glide target that sets the icon, or clears it after the first reported failure, then
     * snapshots the template and renders the final marker with the same arguments as the
     * synchronous path.
     */
    class IconTarget(
            private val imageView: ImageView,
            private val context: Context,
            private val marker: RoverMarkerView1,
            private val infoWindowView: View,
            private val styleJson: StyleJson?,
            private val item: RoverMapMarkerItem,
            private val function: (Bitmap, RoverMapMarkerItem) -> Unit
    ) :
            FailOnceBitmapTarget() {

        fun applyBitmap(resource: Bitmap?, transition: Transition<in Bitmap>?) {
            imageView.setImageBitmap(resource)

            var bmpRoot = marker.getBitmapFromView(infoWindowView, R.id.marker_container_root, styleJson)
            //渲染最终图片
            var finalIconBitmap = MarkerImageFactory.render(
                context, bmpRoot, marker.getMarkerGenType(),
                item.index, 0f, styleJson, item
            )
            function.invoke(finalIconBitmap, item)
        }

        public override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            applyBitmap(resource, transition)
        }

        // A failed first load still produces a marker, rendered with the icon view cleared.
        override fun onFirstLoadFailed() {
            applyBitmap(null, null)
        }
    }

    /**
     * 是否展示头部图标
     */
    open fun showHeaderIcon(): Boolean = false

    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        buildMarkerContent(context, pt, callback)
    }

    private fun buildMarkerContent(
        context: Context,
        item: RoverMapMarkerItem,
        function: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Inflated with this as root, so the template becomes this view's children and is what the
        // snapshot captures.
        var templateView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template1, this)
        //填充标题
        var titleTextView = templateView.findViewById<TextView>(R.id.marker_title)
        titleTextView.text = item.title ?: ""

        // 图标
        var iconView = templateView.findViewById<ImageView>(R.id.marker_icon)

        //自定义样式
        var styleJson = item.styleJson?.copySelf()
        // White is the card color unless the style supplies a non-empty cardFillColor.
        var bgRectColor = "#FFFFFF"
        if (styleJson != null) {
            // Dp offsets are derived only when not already present: offsetX 8 with no offsetXDp
            // gets offsetXDp = 8.getDp2px(), while an existing offsetXDp is kept as is.
            if (styleJson.offsetX != null && styleJson.offsetXDp == null) {
                styleJson.offsetXDp = styleJson.offsetX!!.getDp2px()
            }

            if (styleJson.offsetY != null && styleJson.offsetYDp == null) {
                styleJson.offsetYDp = styleJson.offsetY!!.getDp2px()
            }

            // Selected markers in the topic channel are forced to a black card with white text;
            // this runs before the color checks below, so those checks pick up the overrides.
            if (item.isSelectMode() && item.channel == "topic") {
                styleJson.cardFillColor = "#000000"
                styleJson.cardBorderColor = "#000000"
                styleJson.textColor = "#FFFFFF"
                styleJson.recommendColor = "#FFFFFF"
            }

            if (StringUtils2.hasText(styleJson.cardFillColor)) {
                bgRectColor = styleJson.cardFillColor!!
            }

            if (StringUtils2.hasText(styleJson.title)) {
                titleTextView.text = styleJson.title
            }

            if (StringUtils2.hasText(styleJson.textColor)) {
                titleTextView.setTextColor(Color.parseColor(styleJson.textColor))
            }

            if (styleJson.objectExtList != null && styleJson.objectExtList!!.isNotEmpty()) {
                // A positive offsetYDp puts the hint rows in the bottom container, and zero or
                // negative puts them in the top one.
                var isOffsetBottom = styleJson.offsetYDp!! > 0
                var hintContainer: LinearLayout = if (isOffsetBottom)
                    templateView.findViewById(R.id.marker_container_hint_bottom)
                else
                    templateView.findViewById(R.id.marker_container_hint_top)

                styleJson.objectExtList?.iterator()?.forEach {
                    // Each row is inflated without attaching so its LinearLayout params can be
                    // adjusted before addView; bottom rows get a 2dp top margin and top rows a 2dp
                    // bottom margin.
                    var itemView = LayoutInflater.from(context).inflate(R.layout.rover_marker_hint_item, hintContainer, false)
                    var itemLayoutParams = itemView.layoutParams as LinearLayout.LayoutParams

                    if (isOffsetBottom) {
                        itemLayoutParams.topMargin = DensityUtils.dp2px(2)
                    } else {
                        itemLayoutParams.bottomMargin = DensityUtils.dp2px(2)
                    }
                    var textView = itemView.findViewById<TextView>(R.id.marker_hint_text)
                    // Each entry of objectExtList becomes one row whose text comes from
                    // parseExtendText().
                    textView.text = it.parseExtendText()
                    hintContainer.addView(itemView)
                }
                ViewUtil.show(hintContainer)
            }
        }

        var rootView = templateView.findViewById<View>(R.id.marker_container_root)
        // bgRectColor starts non-empty and is only replaced by non-empty text, so this background
        // is always applied as a 12dp rounded rectangle in that color.
        if (StringUtils2.hasText(bgRectColor)) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = DensityUtils.dp2px(12).toFloat()
            drawable.setColor(Color.parseColor(bgRectColor))
            rootView.background = drawable
        }

        // The icon is loaded only when showHeaderIcon() is overridden to return true and the item
        // has a URL; the callback then fires from IconTarget after the load.
        if (showHeaderIcon() && StringUtils2.hasText(item.iconUrl)) {
            ViewUtil.show(iconView)
            // 异步加载图片
            Glide.with(context).asBitmap()
                .load(item.iconUrl)
                
                .into(
                    IconTarget(
                        iconView, context, this, templateView,
                        styleJson, item, function
                    )
                )
        } else {
            ViewUtil.hide(iconView)
            // Without an icon, the render and callback happen synchronously, with the same
            // arguments IconTarget passes.
            function.invoke(
                MarkerImageFactory.render(
                    context,
                    getBitmapFromView(templateView, R.id.marker_container_root, styleJson),
                    getMarkerGenType(),
                    item.index,
                    0f,
                    styleJson,
                    item
                ), item
            )
        }
    }

}
