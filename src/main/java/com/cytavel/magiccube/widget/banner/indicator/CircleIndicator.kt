package com.cytavel.magiccube.widget.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

/** Marks as dots in a row, the selected one in its own width and colour. */
class CircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseIndicator(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = indicatorConfig.indicatorSize
        if (count <= 1) {
            setMeasuredDimension(0, 0)
            return
        }
        val width = indicatorConfig.selectedWidth + indicatorConfig.normalWidth * (count - 1) +
            indicatorConfig.indicatorSpace * (count - 1)
        setMeasuredDimension(width, maxOf(indicatorConfig.selectedWidth, indicatorConfig.normalWidth))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = indicatorConfig.indicatorSize
        if (count <= 1) return
        var left = 0f
        val centerY = height / 2f
        for (i in 0 until count) {
            val selected = i == indicatorConfig.currentPosition
            val width = if (selected) indicatorConfig.selectedWidth else indicatorConfig.normalWidth
            paint.color = if (selected) indicatorConfig.selectedColor else indicatorConfig.normalColor
            canvas.drawCircle(left + width / 2f, centerY, width / 2f, paint)
            left += width + indicatorConfig.indicatorSpace
        }
    }
}
