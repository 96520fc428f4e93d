/*
 * Builds a map marker image from a RoverMapMarkerItem by inflating a card layout into this view,
 * styling it and snapshotting it into a Bitmap. addContentView passes the item to renderMarker,
 * which fills in the texts, applies colour and offset overrides from a style object, adds hint
 * rows and paints the rounded card background. It then either loads an icon bitmap with Glide or
 * shows a cover placeholder. Both paths end in the second renderMarker overload, which snapshots
 * the card, runs it through MarkerImageFactory.render and hands the result to the callback. With
 * an icon, that last step waits for MarkerIconTarget, so the callback runs only after Glide calls
 * back.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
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
import com.cytavel.ads.ext.dp2px
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.callout.MarkerImageFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson

class RoverMarkerView3 : AbstractRoverMarkerView {

    constructor(context: Context) : super(context) {
        // Every constructor runs initView after the superclass setup, whichever constructor the
        // view is created through.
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

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        renderMarker(context, pt, callback)
    }

    private fun renderMarker(
        context: Context,
        item: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // With a non-null root and no attach flag, inflate attaches the template to this view and
        // returns this view, so the findViewById lookups below search the whole marker.
        val infoWindowView =
            LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template3, this)
        infoWindowView.findViewById<TextView>(R.id.marker_title).text = item.title ?: ""
        infoWindowView.findViewById<TextView>(R.id.marker_sub_title).text = item.subTitle ?: ""

        // The overrides below are written to styleCache, the result of copySelf, rather than to
        // item.styleJson directly. A selected item with no style still gets an empty StyleJson, so
        // the topic colour override further down can apply to it.
        var styleCache = item.styleJson?.copySelf()
        if (item.isSelectMode() && styleCache == null) {
            styleCache = StyleJson()
        }

        //处理偏移量，全部转px处理
        var cardBgColor = "#FFFFFF"
        styleCache?.run {
            // A dp offset is converted to pixels only when no pixel value is set yet, so an
            // existing offsetXDp or offsetYDp takes precedence over offsetX or offsetY.
            if (offsetX != null && offsetXDp == null) {
                offsetXDp = offsetX!!.dp2px
            }
            if (offsetY != null && offsetYDp == null) {
                offsetYDp = offsetY!!.dp2px
            }
            // Selected items in the "topic" channel always get a black card with white text,
            // replacing any colours the style carried.
            if (item.isSelectMode() && item.channel == "topic") {
                cardFillColor = "#000000"
                cardBorderColor = "#000000"
                textColor = "#FFFFFF"
                recommendColor = "#FFFFFF"
            }
            // cardBgColor starts as white and changes only when the style's fill colour has text.
            // It is later parsed with Color.parseColor, which throws IllegalArgumentException on
            // an unparsable colour string.
            if (StringUtils2.hasText(cardFillColor)) {
                cardBgColor = cardFillColor!!
            }
            if (StringUtils2.hasText(title)) {
                infoWindowView.findViewById<TextView>(R.id.marker_title).text = title
            }
            if (StringUtils2.hasText(textColor)) {
                infoWindowView.findViewById<TextView>(R.id.marker_title)
                    .setTextColor(Color.parseColor(textColor))
            }
            StringUtils2.hasText(subTitle)
            if (StringUtils2.hasText(recommendColor)) {
                infoWindowView.findViewById<TextView>(R.id.marker_sub_title)
                    .setTextColor(Color.parseColor(recommendColor))

            }
        }

        // Hint rows are built only when the style has at least one object extension; with a null
        // style or an empty list, neither hint container is touched.
        val objectExtList = styleCache?.objectExtList
        if (!objectExtList.isNullOrEmpty()) {
            // Hint rows go below the card only when the pixel Y offset is positive; zero or
            // negative places them above. A missing offsetYDp also places them above.
            val isBottom = styleCache!!.offsetYDp?.let { it > 0 } ?: false
            val hintContainer: LinearLayout = if (isBottom) {
                infoWindowView.findViewById(R.id.marker_container_hint_bottom)
            } else {
                infoWindowView.findViewById(R.id.marker_container_hint_top)
            }
            // Each extension becomes its own row. Because the row is inflated with attachToRoot
            // set to false, it receives LayoutParams from the LinearLayout container, which the
            // cast below relies on. The 2dp margin goes on the side that faces the card.
            objectExtList.forEach { ext ->
                LayoutInflater.from(context)
                    .inflate(R.layout.rover_marker_hint_item, hintContainer, false).let {
                        val layoutParams = it.layoutParams as LinearLayout.LayoutParams
                        if (isBottom) {
                            layoutParams.topMargin = DensityUtils.dp2px(2)
                        } else {
                            layoutParams.bottomMargin = DensityUtils.dp2px(2)
                        }
                        it.findViewById<TextView>(R.id.marker_hint_text).text = ext.parseExtendText()
                        hintContainer.addView(it)
                    }
            }
            // The chosen container is shown only after all rows have been added to it.
            ViewUtil.show(hintContainer)
        }

        //默认背景色是白色
        val mViewContainer = infoWindowView.findViewById<View>(R.id.marker_container_root)
        // The card root gets a rectangle background with 12dp rounded corners, filled with the
        // resolved colour.
        if (StringUtils2.hasText(cardBgColor)) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            val radius = DensityUtils.dp2px(12).toFloat()
            drawable.cornerRadius = radius
            drawable.setColor(Color.parseColor(cardBgColor))
            mViewContainer.background = drawable
        }

        val coverContainer =
            infoWindowView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val markerIconView: ImageView = infoWindowView.findViewById(R.id.marker_icon)
        // mainPicUrl takes precedence; iconUrl is used only when mainPicUrl has no text.
        var iconUrl = if (StringUtils2.hasText(item.mainPicUrl)) {
            item.mainPicUrl
        } else {
            item.iconUrl
        }
        if (StringUtils2.hasText(iconUrl)) {
            ViewUtil.hide(coverContainer)
            ViewUtil.show(markerIconView)
            // The marker is not snapshotted here. Capturing it is deferred to MarkerIconTarget, so
            // the card is captured with the loaded icon in place.
            Glide.with(context)
                .asBitmap()
                .load(iconUrl)
                .into(
                    MarkerIconTarget(
                        markerIconView,
                        context,
                        this@RoverMarkerView3,
                        infoWindowView,
                        styleCache,
                        item,
                        callback
                    )
                )
        } else {
            // Without any usable URL, the marker is rendered right away with the cover
            // placeholder.
            renderWithCover(context, infoWindowView, markerIconView, styleCache, item, callback)
        }
    }

    /**
     * Shows the cover placeholder instead of the icon and renders the marker at once; used when
     * there is no icon URL and when the icon fails to load.
     */
    private fun renderWithCover(
        context: Context,
        infoWindowView: View,
        iconView: ImageView,
        styleJson: StyleJson?,
        item: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        ViewUtil.show(infoWindowView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty))
        ViewUtil.hide(iconView)
        renderMarker(context, infoWindowView, styleJson, item, callback)
    }

    private fun renderMarker(
        context: Context,
        infoWindowView: View,
        styleJson: StyleJson?,
        item: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // The card is captured as a bitmap from the marker_container_root view, with the style
        // passed along to getBitmapFromView. MarkerImageFactory.render then produces the final
        // image, using the generator type, the item's index and the same style.
        val bitmap = getBitmapFromView(infoWindowView, R.id.marker_container_root, styleJson)
        val pic = MarkerImageFactory.render(
            context,
            bitmap,
            getMarkerGenType(),
            item.index,
            0f,
            styleJson,
            item
        )
        callback.invoke(pic, item)
    }

    /**
     * Snapshots the whole marker only once the bitmap has been set on the icon view. If the load
     * fails, the cover placeholder is shown instead of the icon and the marker is still rendered.
     */
    class MarkerIconTarget(
        private val imageView: ImageView,
        private val context: Context,
        private val owner: RoverMarkerView3,
        private val infoWindowView: View,
        private val styleJson: StyleJson?,
        private val item: RoverMapMarkerItem,
        private val callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) : FailOnceBitmapTarget() {

        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            // The bitmap is set on the icon view before the snapshot is taken, so the captured
            // card shows the icon.
            imageView.setImageBitmap(resource)
            owner.renderMarker(context, infoWindowView, styleJson, item, callback)
        }

        /**
         * Only the first failure callback triggers the fallback, which hides the icon and still
         * renders the marker with the cover placeholder.
         */
        override fun onFirstLoadFailed() {
            owner.renderWithCover(context, infoWindowView, imageView, styleJson, item, callback)
        }
    }
}
