/*
 * Builds a map marker from a RoverMapMarkerItem and hands it back as a rendered bitmap.
 * addContentView inflates the layout into this view, sets the title, applies the item's copied
 * StyleJson (offsets, colors, hint rows above or below the card) and paints a rounded card
 * background. It then loads the cornerPic bitmap, sizes the hot icon from it, captures the content
 * and renders the final bitmap through MarkerImageFactory before invoking the callback. The copied
 * style is shared state: setting a border color clears its drawContentBorder flag, which
 * getMakerContentViewRect reads to decide its inset.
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
import com.cytavel.ads.ext.getDp2px
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.MarkerViewFactory
import com.eltatra.business.map.marker.callout.MarkerImageFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson
import com.eltatra.support.scope.image.ImageLoader

/**
 * 带热度图标的标记视图
 */
class RoverMarkerView1WithHot : AbstractRoverMarkerView {
    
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
    
    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: ((bitmap: Bitmap, pt: RoverMapMarkerItem) -> Unit)
    ) {
        addContentViewNormal(context, pt, callback)
    }
    
    
    private fun addContentViewNormal(
        context: Context,
        item: RoverMapMarkerItem,
        callback: ((bitmap: Bitmap, pt: RoverMapMarkerItem) -> Unit)
    ) {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // the later lookups search the whole marker.
        val markerView =
            LayoutInflater.from(context).inflate(R.layout.rover_map_marker_1_hot, this)
        
        val titleView = markerView.findViewById<TextView>(R.id.marker_title)
        
        // A null title shows as empty text; a style title with text replaces it below.
        titleView.text = item.title ?: ""
        
        // White is the fill whenever there is no style or the style has no fill color.
        var cardColor: String = "#FFFFFF"
        // All style edits below act on the copySelf result, not on the item's styleJson reference.
        val styleJson = item.styleJson?.copySelf()
        
        styleJson?.apply {
            // Pixel offsets are derived only when not already set, so an existing offsetXDp or
            // offsetYDp is kept as is.
            if (this.offsetX != null && this.offsetXDp == null) {
                this.offsetXDp = this.offsetX!!.getDp2px()
            }
            if (this.offsetY != null && this.offsetYDp == null) {
                this.offsetYDp = this.offsetY!!.getDp2px()
            }
            
            //选中态且为 topic 渠道时统一使用黑底白字
            if (item.isSelectMode() && item.channel == "topic") {
                this.cardFillColor = "#000000"
                this.cardBorderColor = "#000000"
                this.textColor = "#FFFFFF"
                //个性化推荐字体颜色
                this.recommendColor = "#FFFFFF"
            }
            
            cardColor = if (StringUtils2.hasText(this.cardFillColor)) this.cardFillColor!! else cardColor
            if (StringUtils2.hasText(this.title)) titleView.text = this.title
            if (StringUtils2.hasText(this.textColor)) titleView.setTextColor(Color.parseColor(this.textColor))
            
            //subTitle 暂不展示
            StringUtils2.hasText(this.subTitle)
            
            
            // offsetYDp must be non-null here. A positive value puts hints in the bottom container
            // with 2dp top margins; zero or negative, e.g. -10, puts them in the top container
            // with 2dp bottom margins.
            if (!objectExtList.isNullOrEmpty()) {
                val orientationTop = if (this.offsetYDp!! > 0) {
                    false
                } else {
                    true
                }
                
                val targetContainer =
                    (if (orientationTop) markerView.findViewById<LinearLayout>(R.id.marker_container_hint_top)
                    else markerView.findViewById<LinearLayout>(R.id.marker_container_hint_bottom))
                
                this.objectExtList?.forEach {
                    // Passing the container without attaching gives LinearLayout params for the
                    // cast below; addView attaches the row afterwards.
                    val item = LayoutInflater.from(context)
                        .inflate(R.layout.rover_marker_hint_item, targetContainer, false)
                    (item.layoutParams as LinearLayout.LayoutParams).apply {
                        if (orientationTop) {
                            this.bottomMargin = DensityUtils.dp2px(2)
                        } else {
                            this.topMargin = DensityUtils.dp2px(2)
                        }
                    }
                    
                    val itemText = item.findViewById<TextView>(R.id.marker_hint_text)
                    itemText.text = it.parseExtendText()
                    targetContainer.addView(item)
                }
                
                ViewUtil.show(targetContainer)
            }
        }
        
        val containerRoot = markerView.findViewById<View>(R.id.marker_container_root)
        if (StringUtils2.hasText(cardColor)) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            // Rounded 12dp rectangle; a border color adds a 1dp stroke and sets drawContentBorder
            // to false, so the content rect is then not inset. Colour strings must be valid for
            // Color.parseColor, which throws on bad input.
            drawable.cornerRadius = DensityUtils.dp2px(12).toFloat()
            styleJson?.let {
                if (it.cardBorderColor != null) {
                    drawable.setStroke(DensityUtils.dp2px(1), Color.parseColor(it.cardBorderColor))
                    it.drawContentBorder = false
                }
            }
            drawable.setColor(
                Color.parseColor(
                    cardColor
                )
            )
            containerRoot?.background = drawable
        }
        
        val hotIconView = markerView.findViewById<ImageView>(R.id.marker_hot_icon)
        
        // Sizing and rendering run inside the load callback, so the icon has its size before the
        // view is captured. A null bitmap leaves the icon unset and rendering still goes ahead.
        ImageLoader.loadBitmap(context, styleJson?.cornerPic) { bitmap ->
            var resourceRenderBitmap: Bitmap? = null
            
            bitmap?.apply {
                // The icon defaults to 18dp per side. A side is replaced by bitmap size times
                // markerScale only within 120dp wide or 60dp high. E.g. at density 3, a 200px wide
                // bitmap with scale 0.5 gets 100px, while a 400px wide one stays at 54px.
                var reWidth = DensityUtils.dp2px(18)
                var reHeight = DensityUtils.dp2px(18)
                if (this.width <= DensityUtils.dp2px(120)) reWidth =
                    (this.width * MarkerViewFactory.markerScale).toInt()
                if (this.height <= DensityUtils.dp2px(60)) reHeight =
                    (this.height * MarkerViewFactory.markerScale).toInt()
                hotIconView?.layoutParams?.width = reWidth
                hotIconView?.layoutParams?.height = reHeight
                hotIconView.setImageBitmap(bitmap)
            }
            
            /**
             * 由于此视图拓展了 热力值图标视图 多出了一些边框 , 所以单独配置合成位图的路径矩形
             */
            val content = getBitmapFromView(
                markerView,
                R.id.marker_container_root,
                styleJson
            )
            
            resourceRenderBitmap = MarkerImageFactory.render(
                context,
                content,
                getMarkerGenType(),
                item.index,
                0.0f,
                styleJson,
                item
            )
            
            // The callback receives the rendered bitmap together with the original item.
            callback.invoke(resourceRenderBitmap, item)
        }
    }
    
    
    /**
     * The rect is the target's offset plus the outer root's offset, or null without an outer root.
     * The 1dp padding only moves left and top. E.g. root left 0, target left 10, width 100,
     * padding 3 gives left 13 and right 110.
     */
    override fun getMakerContentViewRect(
        view: View,
        contentId: Int,
        styleJson: StyleJson
    ): RectF? {
        
        val rootView: View? = view.findViewById(R.id.marker_container_root_outer)
        rootView ?: return null
        
        val targetView = view.findViewById<View>(contentId)
        
        val extraPadding = DensityUtils.dp2px(1)
        val padding = if (styleJson.drawContentBorder) extraPadding else 0
        
        val contentLeft = rootView.left + targetView.left.toFloat() + padding
        val contentTop = rootView.top + targetView.top.toFloat() + padding
        return RectF(
            contentLeft, contentTop,
            contentLeft + targetView.width - padding, contentTop + targetView.height - padding
        )
    }
}
