/*
 * A ShapeDrawable that fills a rounded rectangle of fixed size, with corner radius 8, centred in
 * whatever bounds it is given. The constructor sets both the bounds and the intrinsic size to
 * width and height.
 */
package com.cytavel.vehicle.ui.richtextview.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable

internal class RoundedRectDrawable(val width: Int, val height: Int) : ShapeDrawable() {

    private var fillColor = 0
    private val cornerRadius = 8f
    private val rect = RectF()
    private var drawWidth = width
    private var drawHeight = height

    init {
        setBounds(0, 0, width, height)
        intrinsicHeight = drawHeight
        intrinsicWidth = drawWidth

        // 以下代表矩形的背景颜色设置
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        paint.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val cX = bounds.exactCenterX()
        val cY = bounds.exactCenterY()
        // drawWidth / 2 is integer division, so for a width of 9 the rectangle runs from centre −
        // 4 to centre + 4, one pixel narrower than width.
        rect.left = cX - drawWidth / 2
        rect.right = cX + drawWidth / 2
        rect.top = cY - drawHeight / 2
        rect.bottom = cY + drawHeight / 2
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }
}
