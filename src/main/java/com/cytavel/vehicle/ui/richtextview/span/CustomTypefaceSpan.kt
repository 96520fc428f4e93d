/*
 * Applies one typeface to a text range for both measuring and drawing, so laid-out widths match
 * the drawn glyphs; a null typeface is set as is.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * @Description
 * 支持个性化typeface
 */
 class CustomTypefaceSpan(
        private val typeface: Typeface?
) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }

}
