package com.cytavel.magiccube.widget.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet

/** Marks as rounded rectangles in a row, the selected one in its own width and colour. */
class RectangleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseIndicator(context, attrs, defStyleAttr) {

    private val rect = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = indicatorConfig.indicatorSize
        if (count <= 1) {
            setMeasuredDimension(0, 0)
            return
        }
        val width = indicatorConfig.selectedWidth + indicatorConfig.normalWidth * (count - 1) +
            indicatorConfig.indicatorSpace * (count - 1)
        val height = if (indicatorConfig.height > 0) indicatorConfig.height else measuredHeight
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = indicatorConfig.indicatorSize
        if (count <= 1) return
        var left = 0f
        val radius = indicatorConfig.radius.toFloat()
        for (i in 0 until count) {
            val selected = i == indicatorConfig.currentPosition
            val width = if (selected) indicatorConfig.selectedWidth else indicatorConfig.normalWidth
            paint.color = if (selected) indicatorConfig.selectedColor else indicatorConfig.normalColor
            rect.set(left, 0f, left + width, height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, paint)
            left += width + indicatorConfig.indicatorSpace
        }
    }
}
