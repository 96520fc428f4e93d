/*
 * Fills a rounded rectangle over whatever bounds the drawable is given, in a colour parsed once at
 * construction; width and height are only reported as intrinsic sizes for layout and do not limit
 * what draw covers.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable

/**
 * @Description
 * 行间分割线
 */
class SplitLineDrawable(
    val splitColor: String,
    val width: Int,
    val height: Int,
    val radius: Float
) : ShapeDrawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor(splitColor)
        style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        val rect = RectF(bounds)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height
}
