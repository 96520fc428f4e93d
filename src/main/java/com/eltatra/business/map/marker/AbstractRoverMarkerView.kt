/*
 * Base frame layout for map marker views that are rendered to bitmaps rather than shown directly.
 * Subclasses build their content in addContentView and hand the finished bitmap with its marker
 * item to the callback. getBitmapFromView does the rendering: it measures the view at its natural
 * size, lays it out at the origin, records the content area on the style object and copies the
 * drawing cache. That content rectangle is inset on every side when the style draws a content
 * border.
 */
package com.eltatra.business.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.marker.callout.MarkerImageFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson

abstract class AbstractRoverMarkerView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    var rootFrame:FrameLayout? = null

    abstract fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    )

    protected open fun initView(context: Context) {

    }

    /**
     * Subclasses override this to choose another MarkerImageFactory generation type; the callout
     * type is the default.
     */
    open fun getMarkerGenType() = MarkerImageFactory.typeCallout

    protected open fun getMakerContentViewRect(
        view: View,
        contentId: Int,
        styleJson: StyleJson
    ): RectF? {
        // Returns null when no view has contentId. The child's edges are relative to its parent,
        // so they match the bitmap's coordinates only when the content view is a direct child of
        // the rendered view.
        view.findViewById<View?>(contentId)
            ?.let {
                // With a border each side is pulled in by DensityUtils.dp2px(1) pixels; if that is
                // 2, a content view spanning 0..100 horizontally yields 2..98.
                val lineWidth = if(styleJson.drawContentBorder) DensityUtils.dp2px(1) else 0
                val lineWidthF = lineWidth.toFloat()
                return RectF(
                    it.left.toFloat() + lineWidthF,
                    it.top.toFloat() + lineWidthF,
                    it.right.toFloat() - lineWidthF,
                    it.bottom.toFloat() - lineWidthF
                )
            }
        return null
    }

    open fun getBitmapFromView(
        view: View,
        contentId: Int,
        styleJson: StyleJson?
    ): Bitmap {
        // 测量需要转换的View的大小
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // Layout must follow measure so child positions exist before the content rect is read and
        // before the drawing cache is built.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // The rect is stored on the style object itself; with a null style the bitmap is still
        // produced but no rect is recorded.
        styleJson?.run {
            // 计算通用的content rect
            roverContentRect = getMakerContentViewRect(view, contentId, styleJson)
            Log.d("rover1", "title = $title content rect = $roverContentRect")
        }

        view.buildDrawingCache() //生成DrawingCache位图
        val bitmap = Bitmap.createBitmap(view.drawingCache) //创建一个DrawingCache的拷贝，因为DrawingCache得到的位图在禁用后会被回收
        view.isDrawingCacheEnabled = false //禁用DrawingCache否则会影响性能
        return bitmap
    }


}
