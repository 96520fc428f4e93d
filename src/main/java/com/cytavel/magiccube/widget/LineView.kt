package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A line node: a solid or dashed ("dash" / "dashed") line across the view, horizontal when the view
 * is wider than tall, else vertical, as thick as the view.
 */
class LineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
    }
    private var dashed = false
    private var lineLength = 0f
    private var spaceLength = 0f

    fun setLineType(type: String) {
        dashed = type.startsWith("dash", ignoreCase = true)
    }

    fun setLineColor(color: Int) {
        paint.color = color
    }

    fun setIntervals(lineLength: Float, spaceLength: Float) {
        this.lineLength = lineLength
        this.spaceLength = spaceLength
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val horizontal = width >= height
        paint.strokeWidth = (if (horizontal) height else width).toFloat()
        paint.pathEffect = if (dashed && lineLength > 0f && spaceLength > 0f) {
            DashPathEffect(floatArrayOf(lineLength, spaceLength), 0f)
        } else {
            null
        }
        if (horizontal) {
            canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, paint)
        } else {
            canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), paint)
        }
    }
}
