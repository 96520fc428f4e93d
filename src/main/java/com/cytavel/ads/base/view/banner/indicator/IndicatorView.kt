package com.cytavel.ads.base.view.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

/**
 * Banner page indicator drawn as a row of rounded marks: unselected marks are radius*2*ratio wide
 * (or lineWidth when set), the selected one in the selector colour (and selected width). Sizes are
 * in dp; the row sits at the bottom centre of the banner's parent.
 */
class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Indicator {

    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    private var pagerCount = 0
    private var selected = 0
    private var offset = 0f

    var indicatorRadius = 3f
    private var selectedRadius = -1f
    private var ratio = 1f
    private var spacing = 5f
    private var lineWidth = -1f
    private var selectedLineWidth = -1f
    private var color = 0x88FFFFFF.toInt()
    private var selectorColor = 0xFFFFFFFF.toInt()
    private var style = 0
    private var bottomMargin = 8f

    fun setIndicatorColor(color: Int) = apply { this.color = color; invalidate() }

    fun setIndicatorSelectorColor(color: Int) = apply { selectorColor = color; invalidate() }

    fun setIndicatorStyle(style: Int) = apply { this.style = style; invalidate() }

    @JvmName("setIndicatorRadiusChained")
    fun setIndicatorRadius(radius: Float) = apply { indicatorRadius = radius; requestLayout() }

    fun setIndicatorSelectedRadius(radius: Float) = apply { selectedRadius = radius; requestLayout() }

    fun setIndicatorRatio(ratio: Float) = apply { this.ratio = ratio; requestLayout() }

    fun setIndicatorSpacing(spacing: Float) = apply { this.spacing = spacing; requestLayout() }

    fun setIndicatorLineWidth(width: Float) = apply { lineWidth = width; requestLayout() }

    fun setIndicatorSelectedLineWidth(width: Float) = apply { selectedLineWidth = width; requestLayout() }

    fun setBottomMargin(margin: Float) = apply { bottomMargin = margin }

    override val view: View get() = this

    override val params: RelativeLayout.LayoutParams
        get() = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            bottomMargin = (this@IndicatorView.bottomMargin * density).toInt()
        }

    override fun initIndicatorCount(pagerCount: Int) {
        this.pagerCount = pagerCount
        visibility = if (pagerCount > 1) VISIBLE else GONE
        requestLayout()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float) {
        selected = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        selected = position
        offset = 0f
        invalidate()
    }

    private fun markWidth(isSelected: Boolean): Float {
        val r = if (isSelected && selectedRadius > 0) selectedRadius else indicatorRadius
        val w = if (isSelected && selectedLineWidth > 0) selectedLineWidth
        else if (lineWidth > 0) lineWidth else r * 2 * ratio
        return w * density
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (pagerCount <= 0) {
            setMeasuredDimension(0, 0)
            return
        }
        val width = markWidth(true) + markWidth(false) * (pagerCount - 1) + spacing * density * (pagerCount - 1)
        val height = 2 * maxOf(indicatorRadius, selectedRadius) * density
        setMeasuredDimension(width.toInt() + 1, height.toInt() + 1)
    }

    override fun onDraw(canvas: Canvas) {
        var left = 0f
        val height = measuredHeight.toFloat()
        for (i in 0 until pagerCount) {
            val isSelected = i == selected
            val w = markWidth(isSelected)
            val r = (if (isSelected && selectedRadius > 0) selectedRadius else indicatorRadius) * density
            paint.color = if (isSelected) selectorColor else color
            rect.set(left, (height - 2 * r) / 2, left + w, (height + 2 * r) / 2)
            canvas.drawRoundRect(rect, r, r, paint)
            left += w + spacing * density
        }
    }

}
