package com.cytavel.viewkit.atom.radioxbox.strategy

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.cytavel.viewkit.atom.radioxbox.DrawStrategy
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox.RadioStyle
import com.cytavel.viewkit.util.DimensionUtils

/**
 * Shared drawing of the round radio box: an outlined circle when unchecked, a filled circle with
 * a white centre dot when checked. checkedFraction (0..1) grows the fill for animations.
 */
internal abstract class CircleStrategy<S : RadioStyle>(
    style: S,
    radiobox: HLPHRadiobox
) : DrawStrategy<S>(style, radiobox) {

    private val borderWidth = DimensionUtils.dpToPxFloat(1)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.style = Paint.Style.FILL }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }

    protected var checkedFraction: Float = if (radiobox.isChecked) 1f else 0f

    protected fun color(colorRes: Int): Int = ContextCompat.getColor(radiobox.context, colorRes)

    override fun refresh() {
        radiobox.invalidate()
    }

    /**
     * Draws the circle; solidColor null means the checked state is never shown.
     */
    protected fun drawCircle(canvas: Canvas, borderColor: Int, solidColor: Int?) {
        val cx = radiobox.width / 2f
        val cy = radiobox.height / 2f
        val radius = minOf(radiobox.width, radiobox.height) / 2f - borderWidth / 2f
        if (radius <= 0f) return
        fillPaint.color = Color.WHITE
        canvas.drawCircle(cx, cy, radius, fillPaint)
        borderPaint.color = borderColor
        canvas.drawCircle(cx, cy, radius, borderPaint)
        if (solidColor != null && checkedFraction > 0f) {
            fillPaint.color = solidColor
            canvas.drawCircle(cx, cy, (radius + borderWidth / 2f) * checkedFraction, fillPaint)
            fillPaint.color = Color.WHITE
            canvas.drawCircle(cx, cy, radius * 0.4f * checkedFraction, fillPaint)
        }
    }
}
