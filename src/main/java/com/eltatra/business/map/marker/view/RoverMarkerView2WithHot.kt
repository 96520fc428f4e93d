/*
 * Builds a map-marker bitmap by inflating a "hot" marker layout into this view, styling the card
 * from the item's StyleJson and adding hint rows above or below it. It then loads a corner picture
 * and the main icon in nested asynchronous loads, so rendering through MarkerImageFactory and the
 * callback happen only after both loads finish. getMakerContentViewRect locates the content card
 * inside the outer container, inset by the border width when drawContentBorder is set.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ads.ext.dp2px
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.dp
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.MarkerViewFactory
import com.eltatra.business.map.marker.callout.MarkerImageFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson
import com.eltatra.support.scope.image.ImageLoader

class RoverMarkerView2WithHot : AbstractRoverMarkerView {
    /**
     * Every constructor calls initView after the superclass constructor, whichever inflation path
     * Android uses.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }


    /**
     * Delegates straight to the single normal layout path; the result arrives later through
     * callback, not on return.
     */
    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem, callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ) {
        addContentViewNormal(context,pt,callback)
    }

    private fun  addContentViewNormal(
        context: Context,
        item: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Because this view is passed as the root, the layout is attached to it and the returned
        // layoutView is this view itself.
        val layoutView =
            LayoutInflater.from(context).inflate(R.layout.rover_map_marker_2_hot, this)
        val titleView = layoutView.findViewById<TextView>(R.id.marker_title)
        // A null title shows as empty text; a non-blank style title replaces it below.
        titleView.text = item.title ?: ""

        val swObjParsed = item.styleJson
        // Every style change below is made on the object returned by copySelf, not on
        // item.styleJson.
        val swObj = swObjParsed?.copySelf()

        // White stays the card color when there is no style or no fill color.
        var backgroundColor = "#FFFFFF"
        if (swObj != null) {

            // Pixel offsets are derived only when missing, so an already set offsetXDp or
            // offsetYDp is kept.
            if (swObj.offsetX != null && swObj.offsetXDp == null) {
                swObj.offsetXDp = swObj.offsetX!!.dp2px
            }
            if (swObj.offsetY != null && swObj.offsetYDp == null) {
                swObj.offsetYDp = swObj.offsetY!!.dp2px
            }
            // A selected "topic" marker gets a black card and white text; these are set before the
            // fill and text checks, so they win over the style's colors.
            if (item.isSelectMode() && item.channel == "topic") {
                swObj.cardFillColor = "#000000"
                swObj.cardBorderColor = "#000000"
                swObj.textColor = "#FFFFFF"
                swObj.recommendColor = "#FFFFFF"
            }
            if (StringUtils2.hasText(swObj.cardFillColor)) {
                backgroundColor = swObj.cardFillColor!!
            }
            if (StringUtils2.hasText(swObj.title)) {
                titleView?.text = swObj.title
            }
            if (StringUtils2.hasText(swObj.textColor)) {
                titleView?.setTextColor(Color.parseColor(swObj.textColor))
            }

            StringUtils2.hasText(swObj.subTitle)

            val hintListParsed = swObj?.objectExtList
            val isHintTop: Boolean
            val hintContainer: LinearLayout
            if (!hintListParsed.isNullOrEmpty()) {
                // A positive Y offset puts the hints below the card; a zero, negative or null
                // offset puts them above it. For example, offsetYDp 8 selects the bottom
                // container.
                if (swObj.offsetYDp != null && swObj.offsetYDp!! > 0) {
                    isHintTop = false
                    hintContainer =
                        layoutView.findViewById<LinearLayout>(R.id.marker_container_hint_bottom)

                } else {
                    isHintTop = true
                    hintContainer =
                        layoutView.findViewById<LinearLayout>(R.id.marker_container_hint_top)
                }
                hintListParsed.forEach {
                    val hintItemView =
                        LayoutInflater.from(context).inflate(R.layout.rover_marker_hint_item, hintContainer, false)
                    val layoutParams = hintItemView.layoutParams as LinearLayout.LayoutParams
                    // The 2dp gap is on the side facing the card.
                    if (isHintTop) {
                        layoutParams.bottomMargin = 2.dp
                    } else {
                        layoutParams.topMargin = 2.dp
                    }
                    hintItemView.findViewById<TextView>(R.id.marker_hint_text).text =
                        it.parseExtendText()
                    hintContainer.addView(hintItemView)
                }
                // The container is shown only after all its rows are added.
                ViewUtil.setVisible(hintContainer, true)
            }
        }
        val containerView = layoutView.findViewById<View>(R.id.marker_container_root)
        if (StringUtils2.hasText(backgroundColor)) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            // The card is a rectangle with 12dp rounded corners.
            drawable.cornerRadius = 12.dp.toFloat()

            swObj?.apply {
                // A border color adds a 1dp stroke and clears drawContentBorder on the copy, which
                // is later passed to getBitmapFromView and render.
                cardBorderColor?.also {
                    drawable.setStroke(1.dp, Color.parseColor(it))
                    this.drawContentBorder = false
                }
            }
            // Color.parseColor throws IllegalArgumentException for a malformed color string.
            drawable.setColor(Color.parseColor(backgroundColor))
            containerView?.background = drawable
        }
        val iconView = layoutView.findViewById<ImageView>(R.id.marker_icon)

        val hotIconView = layoutView.findViewById<ImageView>(R.id.marker_hot_icon)
        // The icon is loaded inside the corner-picture callback, so rendering starts only after
        // the hot icon is set or found missing. The marker bitmap is produced and the callback
        // runs once the icon has loaded or failed to load.
        ImageLoader.loadBitmap(context, swObj?.cornerPic) {
            // Images up to 120dp wide or 60dp high are sized by markerScale; a larger side falls
            // back to 18dp. For example, at density 3, a 400-px-wide image exceeds 360 px, so its
            // width stays 18dp.
            if (it != null) {
                var targetWidth = 18.dp
                var targetHeight = 18.dp
                // 未超过上限时按图片尺寸缩放
                if (it.width <= 120.dp) {
                    targetWidth = (it.width * MarkerViewFactory.markerScale).toInt()
                }
                if (it.height <= 60.dp) {
                    targetHeight = (it.height * MarkerViewFactory.markerScale).toInt()
                }
                hotIconView?.layoutParams?.width = targetWidth
                hotIconView?.layoutParams?.height = targetHeight
                hotIconView.setImageBitmap(it)
            }

            // The icon is set even when loading fails, because the bitmap is applied without a
            // null check.
            ImageLoader.loadBitmap(context, item.iconUrl) {
                iconView.setImageBitmap(it)
                // The snapshot of the root container is rendered with the marker type, the item's
                // index and a 0f value, then handed back with the item.
                val bitmapType0 =
                    MarkerImageFactory.render(
                        context,
                        getBitmapFromView(layoutView, R.id.marker_container_root, swObj),
                        getMarkerGenType(),
                        item.index,
                        0f,
                        swObj,
                        item
                    )
                callback.invoke(bitmapType0, item)
            }
        }
    }

    /**
     * Returns the content card's bounds in this view's coordinates, or null when the layout has no
     * outer container.
     */
    override fun getMakerContentViewRect(view: View, contentId: Int, styleJson: StyleJson): RectF? {
        val outViewGroup = view.findViewById<View>(R.id.marker_container_root_outer)

        if (outViewGroup == null) {
            return null
        }
        val viewContent = view.findViewById<View>(contentId)
        val borderWidth = 1.dp
        // The inset applies only when drawContentBorder is true on the passed style.
        val strokeWidth = if (styleJson.drawContentBorder) borderWidth else 0
        // For example, outer left 10, content left 4 and stroke 3 give left 17; with width 100,
        // right is 17 + 100 − 3 = 114.
        val left: Float = outViewGroup.left.toFloat() + viewContent.left + strokeWidth
        val right: Float = left + viewContent.width - strokeWidth
        val top: Float = outViewGroup.top.toFloat() + viewContent.top + strokeWidth
        val bottom: Float = top + viewContent.height - strokeWidth
        return RectF(left, top, right, bottom)
    }
}
