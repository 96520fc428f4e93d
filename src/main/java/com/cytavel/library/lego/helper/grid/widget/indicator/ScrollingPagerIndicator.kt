package com.cytavel.library.lego.helper.grid.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots, one per page of the attached ViewPager; the current page's dot is drawn in
 * selectedDotColor, the others in dotColor.
 */
class ScrollingPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = context.resources.displayMetrics.density
    private val dotSize = 6 * density
    private val spacing = 6 * density

    private var pager: ViewPager? = null
    private var dotCount = 0
    private var current = 0

    var dotColor: Int = 0x66FFFFFF
        set(value) {
            field = value
            invalidate()
        }

    var selectedDotColor: Int = 0xFFFFFFFF.toInt()
        set(value) {
            field = value
            invalidate()
        }

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            current = position
            invalidate()
        }
    }

    /**
     * Follows the pager's pages from now on; attaching again moves the indicator to the new pager.
     */
    fun attachToPager(viewPager: ViewPager?) {
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        dotCount = viewPager?.adapter?.count ?: 0
        current = viewPager?.currentItem ?: 0
        viewPager?.addOnPageChangeListener(pageListener)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (dotCount == 0) 0 else (dotCount * dotSize + (dotCount - 1) * spacing).toInt()
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(dotSize.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = dotSize / 2
        val cy = paddingTop + radius
        for (i in 0 until dotCount) {
            paint.color = if (i == current) selectedDotColor else dotColor
            canvas.drawCircle(paddingLeft + radius + i * (dotSize + spacing), cy, radius, paint)
        }
    }
}
