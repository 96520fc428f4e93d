/*
 * Draws an underline under the part of each line that the span covers, using the TextView's Layout
 * to find x positions. For each line it clips the span's range to the line's range and turns both
 * ends into x positions. It then draws a stroked line just below the baseline and restores the
 * paint. Nothing is drawn unless a TextView with a layout was given and the text is Spanned.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LineBackgroundSpan
import android.widget.TextView

class UnderlineSpan2 (private val underlineColor: Int = Color.BLACK, private val underlineThickness: Float = 0f, private val underlineOffset: Float = 0f, private val textView: TextView? = null) : LineBackgroundSpan {

    override fun drawBackground(canvas: Canvas,
                                paint: Paint, left: Int, right: Int, top: Int, baseline: Int,
                                bottom: Int, text: CharSequence, start: Int, end: Int, lineNumber: Int) {
        val layout: Layout = textView?.layout ?: return
        if (text !is Spanned){
            return
        }
        // If this span is not attached to the text, both values are −1, so realEnd becomes −1 and
        // the check below returns.
        val spanFlag_start = text.getSpanStart(this)
        val spanFlag_end = text.getSpanEnd(this)



        val realStart = Math.max(start, spanFlag_start)
        val realEnd = Math.min(end, spanFlag_end)
        if (realStart >= realEnd) {
            return
        }
        val lineRight: Float = layout.getLineRight(lineNumber)

        // getPrimaryHorizontal and getLineRight are already in layout coordinates, which is where
        // left is measured from, so both ends are placed the same way on any aligned line.
        var strechStartX = layout.getPrimaryHorizontal(realStart) + left
        var strechEndX = layout.getPrimaryHorizontal(realEnd) + left
        if (realEnd == end) {
            strechEndX = lineRight + left
        }

        // The paint is shared with the text drawing, so its color, width and style are saved here
        // and restored after the line is drawn.
        val originColor = paint.color
        val originStrokeWidth = paint.strokeWidth
        val originStyle = paint.style
        paint.color = underlineColor
        // A thickness of 0 keeps the paint's current stroke width.
        if (underlineThickness != 0f) {
            paint.strokeWidth = underlineThickness
        }
        paint.style = Paint.Style.STROKE
        // Moving down by half the thickness puts the stroke's top edge underlineOffset below the
        // baseline instead of centring the stroke on it.
        canvas.drawLine(strechStartX, baseline + underlineThickness / 2 + underlineOffset, strechEndX, baseline + underlineThickness / 2 + underlineOffset, paint)
        paint.color = originColor
        paint.strokeWidth = originStrokeWidth
        paint.style = originStyle
    }

}
