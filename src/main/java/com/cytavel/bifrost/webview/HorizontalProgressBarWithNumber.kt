package com.cytavel.bifrost.webview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A thin horizontal progress bar: the reached part in one colour, the rest in another, and the
 * percentage drawn at the reached end unless turned off.
 */
class HorizontalProgressBarWithNumber @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var reachColor = 0xFF1E90FF.toInt()
    private var unReachColor = 0xFFFFFFFF.toInt()
    private var drawText = true

    init {
        max = 100
    }

    fun setReachColor(color: Int) {
        reachColor = color
        invalidate()
    }

    fun setUnReachColor(color: Int) {
        unReachColor = color
        invalidate()
    }

    fun setDrawText(draw: Boolean) {
        drawText = draw
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        val reached = if (max > 0) w * progress / max else 0f
        paint.color = unReachColor
        canvas.drawRect(paddingLeft + reached, paddingTop.toFloat(), paddingLeft + w, paddingTop + h, paint)
        paint.color = reachColor
        canvas.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + reached, paddingTop + h, paint)
        if (drawText) {
            paint.textSize = h
            canvas.drawText("$progress%", paddingLeft + reached, paddingTop + h, paint)
        }
    }
}
