package com.cytavel.viewkit.atom.checkbox.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.cytavel.viewkit.atom.checkbox.CheckboxDrawStrategy
import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox
import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox.CheckboxStyle
import com.cytavel.viewkit.util.toDp

/**
 * Shared geometry of the square checkbox renderers: a rounded box inset by half the 1dp border,
 * centred in the view, and a tick path scaled to the box.
 */
abstract class BoxCheckboxRenderer<T : CheckboxStyle>(
    style: T,
    checkBox: HLPHCheckbox,
    private val cornerSize: Float
) : CheckboxDrawStrategy<T>(style, checkBox) {

    protected val boxRect = RectF()
    protected val tickPath = Path()
    protected val borderWidth = 1.toDp

    protected val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.style = Paint.Style.FILL }
    protected val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }
    protected val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.WHITE
    }

    protected fun color(colorRes: Int): Int = ContextCompat.getColor(checkBox.context, colorRes)

    override fun updateLayout() {
        val size = minOf(checkBox.width, checkBox.height).toFloat()
        val left = (checkBox.width - size) / 2f
        val top = (checkBox.height - size) / 2f
        val inset = borderWidth / 2f
        boxRect.set(left + inset, top + inset, left + size - inset, top + size - inset)
        markPaint.strokeWidth = size / 10f
        // Tick from the left middle down to the lower third, then up to the upper right.
        tickPath.reset()
        tickPath.moveTo(boxRect.left + boxRect.width() * 0.25f, boxRect.top + boxRect.height() * 0.52f)
        tickPath.lineTo(boxRect.left + boxRect.width() * 0.43f, boxRect.top + boxRect.height() * 0.70f)
        tickPath.lineTo(boxRect.left + boxRect.width() * 0.76f, boxRect.top + boxRect.height() * 0.35f)
    }

    /**
     * Draws the box filled with fillColor, and outlined with borderColor when one is given.
     */
    protected fun drawBox(canvas: Canvas, fillColor: Int, borderColor: Int?) {
        if (boxRect.isEmpty) updateLayout()
        fillPaint.color = fillColor
        canvas.drawRoundRect(boxRect, cornerSize, cornerSize, fillPaint)
        if (borderColor != null) {
            borderPaint.color = borderColor
            canvas.drawRoundRect(boxRect, cornerSize, cornerSize, borderPaint)
        }
    }
}
