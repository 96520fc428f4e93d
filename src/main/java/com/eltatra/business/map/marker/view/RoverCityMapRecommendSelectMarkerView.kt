/*
 * Builds the selected recommend marker for the city map. It inflates a layout into this view and
 * fills the title, an optional subtitle and an optional corner badge from a RoverMapMarkerItem. It
 * then passes a snapshot Bitmap of marker_container_root, with the item, to the caller's callback.
 * addContentView hands off to addContentViewNormal, which may finish at once or only after one or
 * two image loads. When a corner picture exists, the badge loads first, and the icon load and
 * snapshot run inside its completion, so the snapshot is taken after the badge is set. Icon loads
 * end in RecommendMarkerIconTarget, which sets the icon, or null on failure, and then snapshots
 * through the owner's getBitmapFromView.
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
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.eltatra.support.scope.image.ImageLoader

open class RoverCityMapRecommendSelectMarkerView : AbstractRoverMarkerView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes) {
        initView(context)
    }

    /**
     * Receives the item to render and a callback that gets the finished marker Bitmap together
     * with that same item.
     */
    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (bitmap: Bitmap, map: RoverMapMarkerItem) -> Unit,
    ) {
        addContentViewNormal(context, pt, callback)
    }

    private fun addContentViewNormal(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (bitmap: Bitmap, map: RoverMapMarkerItem) -> Unit,
    ) {
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so every findViewById below searches the whole marker.
        val inflate : View = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_citymap_recommend_select_layout,this)
        val titleView : TextView = inflate.findViewById(R.id.marker_title)

        // A null title overwrites whatever text the layout declares with empty text.
        if (pt.title != null) {
            titleView.text = pt.title
        } else {
            titleView.text = ""
        }
        // Typed nullable and used only through ?., so a layout without marker_corner_img is
        // tolerated.
        val cornerImageView: ImageView? = inflate.findViewById(R.id.marker_corner_img)
        val cornerPic = pt.styleJson?.cornerPic

        if (StringUtils2.hasText(cornerPic)) {
            // cornerPic has text here, so styleJson was non-null on the line above and the !!
            // holds. Type 2 gives a 60x15 dp badge and type 1 a 15x15 dp badge. A null or other
            // type keeps the layout's size.
            val cornerType = pt.styleJson!!.cornerPicType
            cornerImageView?.let { ViewUtil.show(it) }

            // Badge size depends on the corner picture type
            if (cornerType != null && cornerType == 2) {
                cornerImageView?.layoutParams?.width = DensityUtils.dp2px(60)
                cornerImageView?.layoutParams?.height = DensityUtils.dp2px(15)
            }else if (cornerType != null && cornerType == 1) {
                cornerImageView?.layoutParams?.width = DensityUtils.dp2px(15)
                cornerImageView?.layoutParams?.height = DensityUtils.dp2px(15)
            }
        }

        val containerRoot = inflate.findViewById<ViewGroup>(R.id.marker_container_root)
        // Checks pt.subTitle; when it has no text, the subtitle view and the container keep their
        // inflated text and size.
        val titleNotNull: Boolean = StringUtils2.hasText(pt.subTitle)
        if (titleNotNull) {
            val subTitleView : TextView = inflate.findViewById(R.id.marker_sub_title)
            val subTitleWidth = subTitleView.paint.measureText(pt.subTitle!!)
            // Shrink the container to the subtitle when it fits inside
            if (subTitleWidth <= containerRoot.layoutParams.width - DensityUtils.dp2px(8)) {
                containerRoot.layoutParams.width = subTitleWidth.toInt() + DensityUtils.dp2px(14)
                containerRoot.layoutParams.height = DensityUtils.dp2px(21) + DensityUtils.dp2px(8)
            }
            subTitleView.text = pt.subTitle!!
        }
        // Same id as containerRoot, so this is the same view; only its top margin changes, after
        // the corner picture loads.
        val baseItem = inflate.findViewById<ViewGroup>(R.id.marker_container_root)
        val colorStr = "#00AEFF"
        val iconViewContainer = inflate.findViewById<ViewGroup>(R.id.marker_icon_container)
        if (StringUtils2.hasText(colorStr)) {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            // The radius is half of 41 dp, which is 20.5 dp, converted to pixels and applied to a
            // solid rectangle behind the icon container.
            val dpToPx = DensityUtils.dp2px(41 / 2.0)
            gradientDrawable.cornerRadius = dpToPx.toFloat()
            val backColor = Color.parseColor(colorStr)
            gradientDrawable.setColor(backColor)
            iconViewContainer.background = gradientDrawable
        }

        // Exactly one of these is shown: imageView when iconUrl has text, cameraView otherwise.
        val cameraView = inflate.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val imageView = inflate.findViewById<ImageView>(R.id.marker_icon)
        if (StringUtils2.hasText(pt.styleJson?.cornerPic)) {
            // The rest of the build waits for the badge bitmap. The container gets a 10 dp top
            // margin and the badge is set, and only then is the icon loaded or the snapshot taken.
            ImageLoader.loadBitmap(context,pt.styleJson!!.cornerPic!!) { bitmap ->
                (baseItem?.layoutParams as FrameLayout.LayoutParams).topMargin = DensityUtils.dp2px(10)
                cornerImageView?.setImageBitmap(bitmap)
                if (StringUtils2.hasText(pt.iconUrl)) {
                    ViewUtil.hide(cameraView)
                    ViewUtil.show(imageView)
                    // Glide delivers the icon to RecommendMarkerIconTarget, which snapshots and
                    // calls back; this method has already returned by then.
                    Glide.with(context).asBitmap().load(pt.iconUrl).into(
                        RecommendMarkerIconTarget(
                            imageView,
                            this,
                            inflate,
                            pt,
                            callback,
                        ))
                } else {
                    ViewUtil.show(cameraView)
                    ViewUtil.hide(imageView)
                    // There is no icon to wait for, so the snapshot is taken right away with the
                    // cover view visible.
                    callback(getBitmapFromView(inflate, R.id.marker_container_root,pt.styleJson), pt)
                }
            }
        } else {
            // Without a corner picture, the same icon-or-cover choice runs at once, with no badge
            // load and no margin change.
            if (StringUtils2.hasText(pt.iconUrl)) {
                ViewUtil.hide(cameraView)
                ViewUtil.show(imageView)
                Glide.with(context).asBitmap().load(pt.iconUrl).into(
                    RecommendMarkerIconTarget(
                        imageView,
                        this,
                        inflate,
                        pt,
                        callback,
                    ))
            } else {
                ViewUtil.show(cameraView)
                ViewUtil.hide(imageView)
                callback(getBitmapFromView(inflate, R.id.marker_container_root,pt.styleJson), pt)
            }
        }

    }

    /**
     * Glide target that completes an icon load. It keeps the views, item and callback needed to
     * snapshot the marker after the icon is set, and uses owner to reach getBitmapFromView.
     */
    private class RecommendMarkerIconTarget(
        private val imageView: ImageView,
        private val owner: RoverCityMapRecommendSelectMarkerView,
        private val inflate: View,
        private val pt: RoverMapMarkerItem,
        private val callback: (bitmap: Bitmap, map: RoverMapMarkerItem) -> Unit,
    ) : FailOnceBitmapTarget() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // The cast widens the type to Bitmap? so that success and failure share showBitmap.
            showBitmap(resource as Bitmap?, transition)
        }

        override fun onFirstLoadFailed() {
            // On the first failure the icon is cleared with null and the marker is still
            // snapshotted, so the callback gets a marker without an icon.
            showBitmap(null, null)
        }

        private fun showBitmap(resource: Bitmap?, transition: Transition<in Bitmap>?) {
            // Set before the snapshot so that the Bitmap passed to the callback is taken after the
            // icon change.
            imageView.setImageBitmap(resource)
            val bitmap: Bitmap = owner.getBitmapFromView(
                inflate,
                R.id.marker_container_root,
                pt.styleJson)
            callback(bitmap, pt)
        }
    }
}
