/*
 * Builds the template-0 marker: a title, an optional column of hint rows and an optional remote
 * icon, rendered into a bitmap for the caller's callback. The item's style is held in a Ref as the
 * result of copySelf. Both the hint layout and the snapshot read that Ref, and so does the Glide
 * target, which snapshots after the icon loads or fails. The hint rows go above or below the title
 * depending on the sign of offsetYDp. They are indented by half the amount the title is wider than
 * 42dp. Text, hints and icon visibility are all set before the snapshot, because the bitmap
 * captures the layout at that moment.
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
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson
import kotlin.jvm.internal.Ref

/**
 * Marker built from template 0, with optional hint bubbles above or below the title.
 */
class RoverMarkerView0 : AbstractRoverMarkerView {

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
        // Delegates all work. The callback may run synchronously or later from TemplateIconTarget.
        renderContent(context, pt, callback)
    }

    private fun renderContent(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Passing this as the root attaches the template and returns this view, so lookups cover
        // the whole marker.
        val infoWindow = LayoutInflater.from(context)
            .inflate(R.layout.rover_map_marker_template0, this)

        // title
        val titleTv = infoWindow.findViewById<TextView>(R.id.marker_title)
        // A null title becomes an empty string. The title is also measured below to position the
        // hints.
        titleTv.text = pt.title ?: ""

        // hints
        val styleJson = Ref.ObjectRef<StyleJson>()
        pt.styleJson?.let { styleItem ->
            styleJson.element = styleItem.copySelf()
        }
        if (styleJson.element != null) {
            val weight = styleJson.element!!.objectExtList
            if (!weight.isNullOrEmpty()) {
                // offsetYDp must be non-null once hints exist, or !! throws. A positive offset
                // sends the hints to the bottom container; zero or negative sends them to the top
                // one.
                val isTopParent = styleJson.element!!.offsetYDp!! > 0
                val container = if (isTopParent) {
                    infoWindow.findViewById<LinearLayout>(R.id.marker_container_hint_bottom)
                } else {
                    infoWindow.findViewById<LinearLayout>(R.id.marker_container_hint_top)
                }
                // padding
                if (StringUtils2.hasText(pt.title)) {
                    // For example, if 42dp is 126px, a 200px-wide title gives (200 − 126) / 2 =
                    // 37px of margin. A 100px title gives a negative value, which is clamped to 0.
                    val titleWidth = titleTv.paint.measureText(pt.title)
                    var leftPadding = (titleWidth - DensityUtils.dp2px(42)) / 2
                    if (leftPadding < 0) {
                        leftPadding = 0f
                    }
                    // The margin is changed on the container's existing params. The cast requires
                    // the container's parent to be a LinearLayout.
                    val layoutParams = container.layoutParams as LinearLayout.LayoutParams
                    layoutParams.leftMargin = leftPadding.toInt()
                }
                // One hint row is inflated per entry. Inflating against the container without
                // attaching gives the row LinearLayout params that can be adjusted before addView.
                styleJson.element!!.objectExtList?.forEach {
                    val v: View =
                        LayoutInflater.from(context)
                            .inflate(R.layout.rover_marker_hint_item, container, false)
                    val params = v.layoutParams as LinearLayout.LayoutParams
                    // The 2dp gap goes on top of each row in the bottom container and below each
                    // row in the top container.
                    if (isTopParent) {
                        params.topMargin = DensityUtils.dp2px(2)
                    } else {
                        params.bottomMargin = DensityUtils.dp2px(2) //距提示上下边设置
                    }
                    val tv = v.findViewById<TextView>(R.id.marker_hint_text)
                    tv.text = it.parseExtendText()
                    container.addView(v)
                }

                // The container is shown only after all rows are added, and only when there was at
                // least one hint.
                ViewUtil.show(container) // 打开容器
            }
        }

        // icon(先加载icon，再截图)
        val iconEmptyContainer =
            infoWindow.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val iconIv = infoWindow.findViewById<ImageView>(R.id.marker_icon)
        // With an icon URL, the snapshot is deferred to TemplateIconTarget. Otherwise the
        // placeholder is shown and the snapshot is taken immediately.
        if (StringUtils2.hasText(pt.iconUrl)) {
            ViewUtil.hide(iconEmptyContainer)
            ViewUtil.show(iconIv)
            Glide.with(context).asBitmap().load(pt.iconUrl)
                .into(TemplateIconTarget(iconIv, this, infoWindow, styleJson, callback, pt))
        } else {
            ViewUtil.hide(iconIv)
            ViewUtil.show(iconEmptyContainer)
            // The synchronous snapshot passes the copied style in the Ref, which may be null when
            // the item had none.
            callback.invoke(
                getBitmapFromView(
                    infoWindow,
                    R.id.marker_container_root, styleJson.element
                ), pt
            )
        }
    }

    /**
     * This target holds the same Ref as renderContent, so its snapshot uses the copied style at
     * the time the load finishes.
     */
    private class TemplateIconTarget(
        private val imageView: ImageView,
        private val view: RoverMarkerView0,
        private val infoWindowView: View,
        private val styleRef: Ref.ObjectRef<StyleJson>,
        private val callback: (Bitmap, RoverMapMarkerItem) -> Unit,
        private val item: RoverMapMarkerItem
    ) : FailOnceBitmapTarget() {
        fun showBitmap(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            // The icon is set before the snapshot so that the bitmap includes it.
            imageView.setImageBitmap(bitmap)
            val bm = view.getBitmapFromView(
                infoWindowView,
                R.id.marker_container_root, styleRef.element
            )
            callback.invoke(bm, item)
        }

        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            showBitmap(bitmap, transition)
        }

        /**
         * On failure the placeholder replaces the icon and the marker is still rendered and
         * delivered. The caller receives a bitmap on both outcomes.
         */
        override fun onFirstLoadFailed() {
            ViewUtil.hide(imageView)
            ViewUtil.show(infoWindowView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty))
            val bm = view.getBitmapFromView(
                infoWindowView,
                R.id.marker_container_root, styleRef.element
            )
            callback.invoke(bm, item)
        }
    }

}
