/*
 * Builds a map marker bitmap for one marker item by inflating a card layout into this view,
 * filling in its title and subtitle, and applying overrides from the object returned by the
 * style's copySelf. The Y offset decides whether hint rows built from the style's extension list
 * are stacked above or below the card. The card background is a rounded rectangle, with a border
 * when the style names one. Two image loads run one after the other: first the corner picture into
 * the hot icon, then the main picture or icon into the main icon view. After both, the card is
 * rasterised through MarkerImageFactory and handed to the callback. getMakerContentViewRect gives
 * the card's bounds inside the outer container.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ads.ext.dp2px
import com.cytavel.ui.view.ext.show
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.MarkerViewFactory
import com.eltatra.business.map.marker.callout.MarkerImageFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson
import com.eltatra.support.scope.image.ImageLoader

class RoverMarkerView3WithHot : AbstractRoverMarkerView {

    /**
     * Every constructor calls initView after the matching superclass constructor, so the view is
     * set up the same way however it is created.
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
        addContentViewTemplate3(context, pt, callback)
    }

    private fun addContentViewTemplate3(
        context: Context,
        item: RoverMapMarkerItem,
        callback: (bitmap: Bitmap, item: RoverMapMarkerItem) -> Unit
    ) {
        // White is the fallback fill, kept when there is no style or when cardFillColor is blank.
        var bgColor = "#FFFFFF"
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // containerView lookups search the whole marker.
        val containerView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template5, this)
        val titleView = containerView.findViewById<TextView>(R.id.marker_title)
        val subTitleView = containerView.findViewById<TextView>(R.id.marker_sub_title)
        // A null title or subtitle shows as empty text; a non-blank style.title replaces the title
        // further down.
        titleView.text = item.title ?: ""
        subTitleView.text = item.subTitle ?: ""

        // All the style edits below go to the object returned by copySelf, and that object, not
        // item.styleJson, is what gets rendered.
        val style = item.styleJson?.copySelf()
        if (style != null) {
            // The dp value is derived only when it is missing, so a value already in offsetXDp is
            // kept; otherwise offsetX is converted with dp2px.
            if (style.offsetX != null && style.offsetXDp == null) {
                style.offsetXDp = style.offsetX!!.dp2px
            }
            if (style.offsetY != null && style.offsetYDp == null) {
                style.offsetYDp = style.offsetY!!.dp2px
            }
            // These colours are written before the hasText checks below, so on a selected topic
            // marker the black card and white text always win over the style's own colours.
            if (item.isSelectMode() && "topic" == item.channel) {
                style.cardFillColor = "#000000"
                style.cardBorderColor = "#000000"
                style.textColor = "#FFFFFF"
                style.recommendColor = "#FFFFFF"
            }

            if (StringUtils2.hasText(style.cardFillColor)) {
                bgColor = style.cardFillColor!!
            }

            if (StringUtils2.hasText(style.title)) {
                titleView.text = style.title
            }
            if (StringUtils2.hasText(style.textColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and so does each later parseColor call on a style colour.
                titleView.setTextColor(Color.parseColor(style.textColor))
            }

            if (StringUtils2.hasText(style.subTitle)) {
            }
            if (StringUtils2.hasText(style.recommendColor)) {
                subTitleView.setTextColor(Color.parseColor(style.recommendColor))
            }

            val objectExtList = style.objectExtList
            if (!objectExtList.isNullOrEmpty()) {
                val hintContainer: LinearLayout
                val isTopInContainer: Boolean
                // offsetYDp is non-null here only if offsetY or offsetYDp was set; with both null
                // the hints go above. A positive Y offset puts the hints below the card, zero or
                // negative puts them above.
                if (style.offsetYDp != null && style.offsetYDp!! > 0) {
                    // 在bottom
                    hintContainer = containerView.findViewById(R.id.marker_container_hint_bottom)
                    isTopInContainer = false
                } else {
                    // 在top
                    hintContainer = containerView.findViewById(R.id.marker_container_hint_top)
                    isTopInContainer = true
                }
                if (style.objectExtList != null) {
                    for (obj in style.objectExtList!!) {
                        // Inflating against hintContainer without attaching gives
                        // LinearLayout.LayoutParams, which the cast on the next line relies on;
                        // the view is added by hand afterwards.
                        val hintItemView = LayoutInflater.from(context).inflate(R.layout.rover_marker_hint_item, hintContainer, false)
                        val layoutParams = hintItemView.layoutParams as LinearLayout.LayoutParams
                        // The 2dp gap goes on the bottom edge of rows in the top container and on
                        // the top edge of rows in the bottom container.
                        if (isTopInContainer) {
                            layoutParams.bottomMargin = DensityUtils.dp2px(2)
                        } else {
                            layoutParams.topMargin = DensityUtils.dp2px(2)
                        }
                        hintItemView.findViewById<TextView>(R.id.marker_hint_text).text = obj.parseExtendText()
                        hintContainer.addView(hintItemView)
                    }
                }
                // The chosen container is shown only here, so it is made visible only when the
                // extension list has at least one entry.
                hintContainer.show()
            }
        }

        val containerRootView = containerView.findViewById<View>(R.id.marker_container_root)

        if (StringUtils2.hasText(bgColor)) {
            val contentGradient = GradientDrawable()
            contentGradient.shape = GradientDrawable.RECTANGLE
            // Corners are rounded by 12dp, converted to pixels with DensityUtils.
            contentGradient.cornerRadius = DensityUtils.dp2px(12).toFloat()
            // Setting drawContentBorder to false is what makes getMakerContentViewRect drop its
            // 1dp inset for this style.
            if (style != null && style.cardBorderColor != null) {
                contentGradient.setStroke(DensityUtils.dp2px(1), Color.parseColor(style.cardBorderColor))
                style.drawContentBorder = false
            }
            contentGradient.setColor(Color.parseColor(bgColor))
            containerRootView?.background = contentGradient
        }

        val iconView = containerView.findViewById<ImageView>(R.id.marker_icon)

        val hotIconView = containerView.findViewById<ImageView>(R.id.marker_hot_icon)
        // With no style the URL is null. If the bitmap is null, the hot icon is left untouched,
        // but the main icon load below still runs.
        ImageLoader.loadBitmap(context, style?.cornerPic) { bitmap ->
            if (bitmap != null) {
                // The hot icon is 18dp square by default. Each side that fits (width at most
                // 120dp, height at most 60dp) takes the bitmap size times markerScale instead. For
                // example, a 90px-wide bitmap with markerScale 0.5 becomes 45px wide.
                var iconWidth = DensityUtils.dp2px(18)
                var iconHeight = DensityUtils.dp2px(18)

                if (bitmap.width <= DensityUtils.dp2px(120)) {
                    iconWidth = (bitmap.width * MarkerViewFactory.markerScale).toInt()
                }

                if (bitmap.height <= DensityUtils.dp2px(60)) {
                    iconHeight = (bitmap.height * MarkerViewFactory.markerScale).toInt()
                }

                Log.d("rover6", "hot width = ${bitmap.width}, height = ${bitmap.height}")

                hotIconView?.layoutParams?.width = iconWidth
                hotIconView?.layoutParams?.height = iconHeight
                hotIconView.setImageBitmap(bitmap)
            }

            // 加载 mainItem 的图标
            val imageUrl = if (StringUtils2.hasText(item.mainPicUrl)) item.mainPicUrl else item.iconUrl
            // The callback fires once the main icon has loaded; if it fails, the marker is
            // rendered without the icon.
            ImageLoader.loadBitmap(context, imageUrl) { bitmapIcon ->
                iconView.setImageBitmap(bitmapIcon)
                // The fifth argument is 0f here, while RoverMarkerView4 passes 18dp. The rendered
                // card is looked up through the same style object that was edited above.
                val viewBitmap = MarkerImageFactory.render(
                    context,
                    this.getBitmapFromView(containerView, R.id.marker_container_root, style),
                    getMarkerGenType(),
                    item.index,
                    0f,
                    style,
                    item
                )
                // Because this sits inside both load callbacks, the callback is reached only after
                // the corner picture and then the main icon have reported back.
                callback.invoke(viewBitmap, item)
            }
        }
    }

    /**
     * Returns null when the layout has no outer root. Otherwise the card rectangle is the outer
     * container's position plus the card's position, inset by 1dp unless drawContentBorder is
     * false. For example, with outer.left 10, content.left 4, a 1dp inset of 3px and a width of
     * 100, left is 17 and right is 114.
     */
    override fun getMakerContentViewRect(view: View, contentId: Int, styleJson: StyleJson): RectF? {
        val outlineParentView = view.findViewById<View>(R.id.marker_container_root_outer) ?: return null
        val contentView = view.findViewById<View>(contentId)
        var offsetBorderView = DensityUtils.dp2px(1)
        if (!styleJson.drawContentBorder) {
            offsetBorderView = 0
        }
        var left = outlineParentView.left.toFloat() + contentView.left + offsetBorderView
        var top = outlineParentView.top.toFloat() + contentView.top + offsetBorderView
        var right = left + contentView.width - offsetBorderView
        var bottom = top + contentView.height - offsetBorderView
        return RectF(left, top, right, bottom)
    }

}
