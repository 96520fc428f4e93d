/*
 * Inflates a share overlay into this RelativeLayout and switches it between a map snapshot card
 * and a point-of-interest card. updateShareMode sets shareMode, and that value picks which content
 * root is shown and which one onShareClick passes to the share callback. On the map card,
 * mapTouchStart hides the decorative views and backdrop while the map is being touched.
 * mapTouchFinish brings them back, sizes the card from the layout width and, once layout has run,
 * crops a map screenshot into the card image. showPoiShareContent fills the POI card with a title,
 * an address and one image, or a default drawable when there is no image.
 */
package com.eltatra.business.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.model.PointItem

class RoverMapShareView : RelativeLayout {

    /**
     * Set by inflate with attachToRoot true, which returns the root it was given, so this is the
     * view itself and its background colours the whole overlay.
     */
    var contentRootView: View? = null
    /**
     * Any value other than MODE_MAP is handled as the POI card by both updateShareMode and
     * onShareClick.
     */
    var shareMode: Int = MODE_MAP
    var fragmentLoadingCallback: ((isLoading: Boolean) -> Unit)? = null

    companion object {
        const val MODE_MAP = 1
        const val MODE_POI = 2
    }

    /**
     * Every constructor calls initView, so the layout is inflated whichever one the framework or
     * caller uses.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context,
            attributeSet, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
            context,
            attributeSet,
            defStyleAttr,
            defStyleRes) {
        initView(context)
    }

    /**
     * Replaces any earlier close listener, and does nothing if the close image is not in the
     * inflated layout.
     */
    fun onCloseClick(callback: () -> Unit) {
        findViewById<ImageView>(R.id.share_map_image_close)?.setOnClickListener {
            callback()
        }
    }

    fun onShareClick(callback: (View) -> Unit) {
        findViewById<RelativeLayout>(R.id.share_map_share_button)?.setOnClickListener {
            // The target is chosen when the click happens, not when the listener is set, so a
            // later updateShareMode still changes what gets shared.
            val shareView = if (shareMode == MODE_MAP) findViewById<ViewGroup>(R.id.share_map_content_root_layout)
            else findViewById<ViewGroup>(R.id.share_poi_content_root_layout)
            callback(shareView)
        }
    }

    fun updateShareMode(shareMode: Int) {
        this.shareMode = shareMode
        val mapContentRootView = findViewById<ViewGroup>(R.id.share_map_content_root_layout)
        val poiContentRootView = findViewById<ViewGroup>(R.id.share_poi_content_root_layout)

        if (this.shareMode == MODE_MAP) {
            ViewUtil.show(mapContentRootView)
            ViewUtil.hide(poiContentRootView)
        } else {
            ViewUtil.hide(mapContentRootView)
            ViewUtil.show(poiContentRootView)
        }
    }

    /**
     * Does nothing when pointItem is null.
     */
    fun showPoiShareContent(layoutWidth: Int, pointItem: PointItem?) {
        if (pointItem != null) {
            contentRootView?.setBackgroundColor(Color.parseColor("#99000000"))

            val images = ArrayList<String>()
            val shareDetailTitleTextView = findViewById<TextView>(R.id.share_poi_title_text)
            val shareDetailSubtitleTextView = findViewById<TextView>(R.id.share_poi_address_text)

            val operationPoint = pointItem.operationPoint
            // Title and address are only set when operationPoint is present, so otherwise the text
            // views keep whatever they held before.
            operationPoint?.run {
                // The main picture goes first, then each non-empty media URL, so the main picture
                // wins whenever it exists because only the first entry is loaded.
                if (StringUtils2.isNotEmpty(mainPic)) {
                    images.add(mainPic!!)
                }
                mediaInfoList?.forEach { mediaInfoItem ->
                    mediaInfoItem.run {
                        if (StringUtils2.isNotEmpty(mediaUrl)) {
                            images.add(mediaUrl!!)
                        }
                    }
                }

                shareDetailTitleTextView.text = title
                shareDetailSubtitleTextView.text = address
            }

            val shareDetailContentLayout =
                    findViewById<ViewGroup>(R.id.share_poi_content_root_layout)
            val shareDetailImageView = shareDetailContentLayout.findViewById<ImageView>(R.id.share_poi_image)

            // Card height is the layout width minus 40dp, times a fixed factor. For example, a
            // width of 1080 with dp2px(40) returning 120 gives 960 × 1.5731… ≈ 1510 px.
            val shareViewHeight = (layoutWidth - DensityUtils.dp2px(40)) * 1.5731343283582089
            shareDetailContentLayout.layoutParams.height = shareViewHeight.toInt()
            if (images.isNotEmpty()) {
                // The loaded image is stretched to the full card height.
                shareDetailImageView.layoutParams.height = shareViewHeight.toInt()
                Glide.with(context).load(images.first()).into(shareDetailImageView)
            } else {
                // With no image, the card gets a rounded white background, and the default
                // drawable is sized from its own intrinsic width and pinned to the bottom of the
                // card.
                findViewById<RelativeLayout>(R.id.share_poi_content_root_layout)?.setBackgroundResource(
                        R.drawable.homepage_rectangle_white_redius_14)
                val drawable = context.getDrawable(R.mipmap.rover_postion_detail_default_bg)
                shareDetailImageView.setImageDrawable(drawable)
                (shareDetailImageView.layoutParams as RelativeLayout.LayoutParams).run {
                    height = (drawable!!.intrinsicWidth * 1.231578947368421).toInt()
                    addRule(ALIGN_PARENT_BOTTOM)
                }
            }
        }
    }

    fun onLoadingCallback(callback: (Boolean) -> Unit) {
        fragmentLoadingCallback = callback
    }

    /**
     * The container is made non-clickable, so taps on its empty area are not consumed by it.
     */
    private fun initView(context: Context) {
        contentRootView = LayoutInflater.from(context).inflate(R.layout.rover_share_map_layout, this, true)
        isClickable = false
    }

    fun mapTouchStart() {
        // Only hides the decorations when the overlay and the yellow background are both visible,
        // so repeated touch-start events do not redo the work.
        if (this.isShown) {
            findViewById<RelativeLayout>(R.id.share_map_yellow_bg)?.run {
                if (this.isShown) {
                    hideBgViews()
                }
            }
        }
    }

    private fun hideBgViews() {
        findViewById<RelativeLayout>(R.id.share_map_yellow_bg)?.let { ViewUtil.invisible(it) }
        findViewById<ImageView>(R.id.share_map_image_close)?.let { ViewUtil.invisible(it) }
        findViewById<RelativeLayout>(R.id.share_map_title_layout)?.let { ViewUtil.invisible(it) }
        findViewById<ImageView>(R.id.share_map_season_image)?.let { ViewUtil.invisible(it) }
        findViewById<ImageView>(R.id.share_map_app_logo)?.let { ViewUtil.invisible(it) }
        findViewById<RelativeLayout>(R.id.share_map_share_button)?.let { ViewUtil.invisible(it) }
        findViewById<RoundImageView>(R.id.share_map_image)?.let { ViewUtil.invisible(it) }

        // Colour 0 is fully transparent, which clears the semi-transparent black backdrop so the
        // map underneath shows through unobstructed.
        contentRootView?.setBackgroundColor(0)
    }

    /**
     * Undoes hideBgViews view for view and restores the semi-transparent black backdrop.
     */
    private fun showBgViews() {
        findViewById<RelativeLayout>(R.id.share_map_yellow_bg)?.let { ViewUtil.show(it) }
        findViewById<ImageView>(R.id.share_map_image_close)?.let { ViewUtil.show(it) }
        findViewById<RelativeLayout>(R.id.share_map_title_layout)?.let { ViewUtil.show(it) }
        findViewById<ImageView>(R.id.share_map_season_image)?.let { ViewUtil.show(it) }
        findViewById<ImageView>(R.id.share_map_app_logo)?.let { ViewUtil.show(it) }
        findViewById<RelativeLayout>(R.id.share_map_share_button)?.let { ViewUtil.show(it) }
        findViewById<RoundImageView>(R.id.share_map_image)?.let { ViewUtil.show(it) }
        contentRootView?.setBackgroundColor(Color.parseColor("#99000000"))
    }

    fun initByData(title: String?) {
        findViewById<TextView>(R.id.share_map_title_text)?.run { text = title }
    }

    /**
     * The order matters: views are shown and the card height is set first, and the screenshot work
     * is posted so it runs after the new layout has given the views their sizes and positions.
     */
    fun mapTouchFinish(layoutWidth: Int, aMap: AMap?) {
        // 展示元素
        showBgViews()
        val rootView0 = findViewById<ViewGroup>(R.id.share_map_content_root0)
        val shareMapViewGroup = findViewById<ViewGroup>(R.id.share_map_content_root_layout)
        // 根据真实宽度设置高度
        val cardViewHeight = (layoutWidth - DensityUtils.dp2px(40)) * 1.5731343283582089
        shareMapViewGroup.layoutParams.height = cardViewHeight.toInt()

        // 布局完成后获取图片
        post {
            val shareMapWhiteBgLayout = findViewById<ViewGroup>(R.id.share_map_white_bg)
            val shareMapImageView = shareMapWhiteBgLayout.findViewById<ImageView>(R.id.share_map_image)
            // A plain white placeholder is shown until the map screenshot callback delivers a
            // bitmap.
            shareMapImageView?.setImageDrawable(ColorDrawable(Color.parseColor("#FFFFFF")))
            aMap?.getBitmapFromMap { bitmap ->
                // 从高德地图获取bitmap成功
                // 创建固定大小的bitmap
                val cacheBitmap = Bitmap.createBitmap(shareMapImageView.width, shareMapImageView.height,
                        Bitmap.Config.ARGB_8888)
                val cacheCanvas = Canvas(cacheBitmap)
                // 计算缓存相关位置
                val left = rootView0.left + shareMapViewGroup.left + shareMapWhiteBgLayout.left + shareMapImageView.left
                val top = rootView0.top + shareMapViewGroup.top + shareMapWhiteBgLayout.top + shareMapImageView.top

                // The source rectangle has the same width and height as the destination, so
                // drawBitmap copies the region at one-to-one scale.
                val srcRect = Rect().apply {
                    this.left = left
                    this.top = top
                    this.right = this.left + shareMapImageView.width
                    this.bottom = this.top + shareMapImageView.height
                }
                val destRect = Rect().apply {
                    this.left = 0
                    this.top = 0
                    this.right = shareMapImageView.width
                    this.bottom = shareMapImageView.height
                }
                // 绘制bitmap
                cacheCanvas.drawBitmap(bitmap, srcRect, destRect, null)
                // 填充到imageView展示
                shareMapImageView.setImageBitmap(cacheBitmap)
            }
        }
    }

    /**
     * Wraps both screenshot callbacks behind a single lambda. A null bitmap is dropped, and so is
     * a non-zero status in the two-argument form, so the listener is never called in those cases.
     */
    private fun AMap.getBitmapFromMap(listener: (bitmap: Bitmap) -> Unit) {
        this.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?) {
                if (bitmap != null) {
                    listener(bitmap)
                }
            }

            override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
                if (bitmap != null && status == 0) {
                    listener(bitmap)
                }
            }
        })
    }
}
