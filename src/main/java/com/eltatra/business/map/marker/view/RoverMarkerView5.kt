/*
 * Builds a map-marker bitmap from a card layout holding a title, a subtitle, optional hint rows
 * and an icon, styled by the item's StyleJson. bindMarkerContent inflates the template into this
 * view, applies text, colours and hints, and draws a rounded card background. It then asks Glide
 * for the icon, preferring mainPicUrl over iconUrl. MarkerIconTarget5 receives the bitmap or the
 * failure, snapshots the card root through MarkerImageFactory and hands the result to the
 * callback. The StyleJson is also shared state: its offset fields are filled in once here, and
 * drawContentBorder is cleared here before getMakerContentViewRect reads it.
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

class RoverMarkerView5: AbstractRoverMarkerView {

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
     * Called with the item to render; the callback receives the finished bitmap later, after the
     * icon load completes.
     */
    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ) {
        bindMarkerContent(context, pt, callback)
    }

    private fun bindMarkerContent(
        context: Context,
        item: RoverMapMarkerItem,
        callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ){
        // With a non-null root, inflate attaches the template to this view and returns this view,
        // so every lookup below searches the marker itself.
        val infoWindow = LayoutInflater.from(context)
            .inflate(R.layout.rover_map_marker_template5, this)

        val titleTv = infoWindow.findViewById<TextView>(R.id.marker_title)
        // A null title or subtitle becomes an empty string; a non-empty style title below
        // overrides it.
        titleTv.text = item.title ?: ""


        val subTitleTv = infoWindow.findViewById<TextView>(R.id.marker_sub_title)
        subTitleTv.text = item.subTitle ?: ""


        // The fill colour is chosen in order: white by default, then cardFillColor if set, then
        // the selection colour for selected "topic" items. For example, with cardFillColor
        // "#FF0000" and a selected topic item, the card ends up "#4BE1FF".
        var backgroundColor: String = "#FFFFFF"
        val styleJson = item.styleJson
        styleJson?.let {

             // Each offset is converted through dp2px only when its Dp field is still null, so a
             // StyleJson that is bound again keeps its first converted value.
             if (it.offsetX!=null && it.offsetXDp == null){
                 it.offsetXDp = it.offsetX!!.dp2px
             }
             if (it.offsetY!=null && it.offsetYDp == null){
                 it.offsetYDp = it.offsetY!!.dp2px
             }

            if (StringUtils2.isNotEmpty(it.cardFillColor)){
                backgroundColor = it.cardFillColor!!
            }
            if (item.isSelectMode() && item.channel == "topic"){
                backgroundColor = "#4BE1FF"
            }

            if (StringUtils2.isNotEmpty(it.title)){
                titleTv.text = it.title
            }

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // textColor and recommendColor must be valid colour strings.
            if (StringUtils2.isNotEmpty(it.textColor)){
                titleTv.setTextColor(Color.parseColor(it.textColor))
            }
            if (StringUtils2.isNotEmpty(it.subTitle)){
                // the subtitle from the style is not applied
            }
            if (StringUtils2.isNotEmpty(it.recommendColor)){
                subTitleTv.setTextColor(Color.parseColor(it.recommendColor))
            }
            it.objectExtList?.let { _list ->
                if (_list.isNotEmpty()) {
                    // a positive vertical offset puts the hints below the card
                    val isTop = it.offsetYDp?.let { y -> y <= 0 } ?: true
                    // Hints go in the top container when offsetYDp is zero or negative and in the
                    // bottom one when it is positive; a style with hints but no offsetY is
                    // treated as zero and uses the top container.
                    val hintContainer = infoWindow.findViewById<LinearLayout>(
                        if (!isTop) R.id.marker_container_hint_bottom else R.id.marker_container_hint_top
                    )
                    it.objectExtList?.forEach { _ext ->
                        val itemView = LayoutInflater.from(context).inflate(
                            R.layout.rover_marker_hint_item, hintContainer, false
                        )
                        // Inflating with hintContainer as the parent but not attaching gives the
                        // row LinearLayout.LayoutParams, which this cast and the margin code
                        // depend on.
                        val layoutParams = itemView.layoutParams as LinearLayout.LayoutParams
                        // The 2 dp margin goes on the side facing the card: below each row in the
                        // top container and above each row in the bottom one.
                        if (isTop) {
                            layoutParams.bottomMargin = DensityUtils.dp2px(2)
                        } else {
                            layoutParams.topMargin = DensityUtils.dp2px(2)
                        }
                        val tv = itemView.findViewById<TextView>(R.id.marker_hint_text)
                        tv.text = _ext.parseExtendText()
                        hintContainer.addView(itemView)
                    }
                    // Runs only after at least one hint row has been added, because an empty list
                    // skips this whole block.
                    ViewUtil.show(hintContainer)
                }
            }
        }

        val containerRoot = infoWindow.findViewById<View>(R.id.marker_container_root)
        if (StringUtils2.isNotEmpty(backgroundColor)) {
            val bkgDrawable = GradientDrawable()
            bkgDrawable.shape = GradientDrawable.RECTANGLE
            // The card has 12 dp rounded corners, and its fill colour is applied after any stroke.
            bkgDrawable.cornerRadius = DensityUtils.dp2px(12).toFloat()


            val styleJson = item.styleJson
            // A border colour draws a 1 dp stroke and clears drawContentBorder on the item's
            // shared StyleJson, so later content-rect lookups on that StyleJson use no inset.
            if (styleJson != null && styleJson.cardBorderColor != null) {
                bkgDrawable.setStroke(DensityUtils.dp2px(1), Color.parseColor(styleJson.cardBorderColor))
                val styleJson = item.styleJson
                if (styleJson != null) {
                    styleJson.drawContentBorder = false
                }
            }

            bkgDrawable.setColor(Color.parseColor(backgroundColor))
            containerRoot?.background = (bkgDrawable)
        }

        // An empty mainPicUrl falls back to iconUrl, which is passed to Glide even when it is
        // empty.
        val iconUrl = if (StringUtils2.isNotEmpty(item.mainPicUrl)) {
            item.mainPicUrl
        } else {
            item.iconUrl
        }
        // The marker bitmap is produced asynchronously in MarkerIconTarget5, so callback fires
        // only once the icon has loaded or failed to load.
        Glide.with(context).asBitmap()
            .load(iconUrl)
            .into(
                MarkerIconTarget5(
                    infoWindowView = infoWindow,
                    context = context,
                    markerView = this,
                    item = item,
                    callback = callback
                )
            )

    }

    /**
     * Returns null when the inflated view has no outer root. Otherwise the content rect is found
     * by adding the container's position to the outer root's. Example: outer.left 10,
     * container.left 4, width 100, a 3 px inset gives left 17 and right 17 + 100 − 3 = 114, so
     * only the left and top edges move inward.
     */
    override fun getMakerContentViewRect(
        view: View,
        contentId: Int,
        styleJson: StyleJson
    ): RectF? {

        val outer = view.findViewById<View?>(R.id.marker_container_root_outer)
        if (outer != null){
            val container = view.findViewById<View>(contentId)
            // The inset is one dp in pixels only while drawContentBorder is true; a card drawn
            // with cardBorderColor has it cleared and gets 0.
            val offsetScaleValue = if (!styleJson.drawContentBorder) 0 else DensityUtils.dp2px(1)
            val left = outer.left + container.left + offsetScaleValue
            val top = outer.top + container.top + offsetScaleValue
            return RectF(
                left.toFloat(),
                top.toFloat(),
                (left + container.width - offsetScaleValue).toFloat(),
                (top + container.height - offsetScaleValue).toFloat()
            )
        }
        return null
    }




    /**
     * Glide target that finishes the marker once the icon load resolves, either with a bitmap or
     * through the failure path, which passes no bitmap.
     */
    class MarkerIconTarget5(
        private val infoWindowView: View,
        private val context: Context,
        private val markerView: RoverMarkerView5,
        private val item: RoverMapMarkerItem,
        private val callback: ((Bitmap, RoverMapMarkerItem) -> Unit)
    ) : FailOnceBitmapTarget() {

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            renderMarkerBitmap(resource, transition)
        }

        override fun onFirstLoadFailed() {
            renderMarkerBitmap(null, null)
        }

        fun renderMarkerBitmap(
            resource: Bitmap?,
            transition: Transition<in Bitmap>?
        ) {
            val markerIconView = infoWindowView.findViewById<ImageView>(R.id.marker_icon)
            // On failure the resource is null, so the icon view is cleared and the card is
            // snapshotted without an icon.
            markerIconView.setImageBitmap(resource)

            val controller = markerView
            val imageFactory = MarkerImageFactory
            // The snapshot of marker_container_root is taken only now, so the icon and every
            // styling step above are included in it.
            val result = imageFactory.render(
                context,
                controller.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson),
                controller.getMarkerGenType(),
                item.index,
                0f,
                item.styleJson,
                item
            )
            callback.invoke(result, item)
        }
    }
}
