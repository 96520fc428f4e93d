package com.eltatra.business.fragment.animator

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * A rounded rectangle filled with [backgroundColor] and outlined by a stroke of [strokeWidth] whose
 * colour runs through [gradientColors]: left to right for orientation 0, top to bottom for 1, and
 * top-left to bottom-right for 2.
 */
class GradientBorderDrawable(
    private val strokeWidth: Float,
    private val cornerRadius: Float,
    private val gradientColors: IntArray,
    private val gradientOrientation: Int,
    private val backgroundColor: Int
) : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = backgroundColor
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@GradientBorderDrawable.strokeWidth
    }
    private val rect = RectF()

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val half = strokeWidth / 2
        rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half)
        val endX = if (gradientOrientation == 1) rect.left else rect.right
        val endY = if (gradientOrientation == 0) rect.top else rect.bottom
        strokePaint.shader = LinearGradient(rect.left, rect.top, endX, endY, gradientColors, null, Shader.TileMode.CLAMP)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint)
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
