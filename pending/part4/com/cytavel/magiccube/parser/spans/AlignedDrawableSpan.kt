package com.cytavel.magiccube.parser.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image inside text with space on its left and right. ImageSpan's alignments (bottom, baseline)
 * apply as they are; any other value (the cards' default, -100) centres the image on the line's
 * text, moved down by offsetY.
 */
open class AlignedDrawableSpan @JvmOverloads constructor(
    drawable: Drawable,
    verticalAlignment: Int = ALIGN_CENTER_TEXT,
    private val marginLeft: Int = 0,
    private val marginRight: Int = 0,
    private val offsetY: Int = 0
) : ImageSpan(drawable, if (verticalAlignment == ALIGN_BASELINE) ALIGN_BASELINE else ALIGN_BOTTOM) {

    private val centred = verticalAlignment != ALIGN_BOTTOM && verticalAlignment != ALIGN_BASELINE

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val width = super.getSize(paint, text, start, end, fm)
        if (centred && fm != null) {
            val bounds = drawable.bounds
            val textFm = paint.fontMetricsInt
            val textCentre = (textFm.descent + textFm.ascent) / 2
            fm.ascent = minOf(textFm.ascent, textCentre - bounds.height() / 2)
            fm.descent = maxOf(textFm.descent, textCentre + bounds.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return marginLeft + width + marginRight
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        if (!centred) {
            super.draw(canvas, text, start, end, x + marginLeft, top, y, bottom, paint)
            return
        }
        val d = drawable
        val fm = paint.fontMetricsInt
        val transY = y + (fm.descent + fm.ascent) / 2 - d.bounds.height() / 2 + offsetY
        canvas.save()
        canvas.translate(x + marginLeft, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }

    companion object {
        const val ALIGN_CENTER_TEXT = -100
    }
}
