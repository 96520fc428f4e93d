package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The growth bar of the VIP detail page: a track, the part reached ([setProgressPercent], 0..1),
 * a mark where the current level starts ([setStartPoint], 0..1) and a space kept free at the
 * track's end ([setEndPoint], in pixels).
 */
class LevelProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#33FFFFFF") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    var progressPercent = 0f
        private set
    var startPoint = 0f
        private set
    private var endInset = 0

    fun setProgressPercent(percent: Float) {
        progressPercent = percent.coerceIn(0f, 1f)
        invalidate()
    }

    fun setStartPoint(point: Float) {
        startPoint = point.coerceIn(0f, 1f)
        invalidate()
    }

    fun setEndPoint(inset: Int) {
        endInset = inset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val w = (width - endInset).toFloat().coerceAtLeast(0f)
        canvas.drawRoundRect(0f, 0f, w, h, h / 2, h / 2, trackPaint)
        canvas.drawRoundRect(0f, 0f, w * progressPercent, h, h / 2, h / 2, progressPaint)
        canvas.drawCircle(w * startPoint, h / 2, h / 2, progressPaint)
    }
}
