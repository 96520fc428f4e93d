package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

/**
 * Draws a card view's rounded outline: beforeDraw clips the canvas to the rounded rectangle,
 * afterDraw / drawBorder stroke the border (solid or dashed) on top, and setShadow gives the view
 * a shadow layer. Radii and widths are px; setRadius takes dp.
 */
class BorderHelper(private val context: Context, private val view: View) {

    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()
    private var borderWidth = 0f
    private var borderColor = Color.TRANSPARENT
    private var dashEffect: DashPathEffect? = null

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    fun setRadius(radiusDp: Int) {
        val px = radiusDp * context.resources.displayMetrics.density
        setRadii(px, px, px, px)
    }

    fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        radii[0] = lt; radii[1] = lt
        radii[2] = rt; radii[3] = rt
        radii[4] = rb; radii[5] = rb
        radii[6] = lb; radii[7] = lb
        view.invalidate()
    }

    fun setBorderWidth(width: Float) {
        borderWidth = width
        view.invalidate()
    }

    fun setBorderColor(color: Int) {
        borderColor = color
        view.invalidate()
    }

    fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float) {
        dashEffect = if (isDash && lineLength > 0f) DashPathEffect(floatArrayOf(lineLength, spaceLength), 0f) else null
        view.invalidate()
    }

    fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        borderPaint.setShadowLayer(shadowBlurRadius, shadowOffsetX, shadowOffsetY, shadowColor)
        view.invalidate()
    }

    private fun hasRadius(): Boolean = radii.any { it > 0f }

    private fun buildPath(inset: Float) {
        rect.set(inset, inset, view.width - inset, view.height - inset)
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
    }

    fun beforeDraw(canvas: Canvas) {
        if (!hasRadius()) return
        buildPath(0f)
        canvas.clipPath(path)
    }

    fun afterDraw(canvas: Canvas) {
        drawBorder(canvas)
    }

    fun drawBorder(canvas: Canvas) {
        if (borderWidth <= 0f || borderColor == Color.TRANSPARENT) return
        borderPaint.strokeWidth = borderWidth
        borderPaint.color = borderColor
        borderPaint.pathEffect = dashEffect
        buildPath(borderWidth / 2f)
        canvas.drawPath(path, borderPaint)
    }
}
