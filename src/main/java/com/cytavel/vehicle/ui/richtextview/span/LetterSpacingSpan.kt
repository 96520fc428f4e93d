/*
 * Sets TextPaint letter spacing, which Android reads in ems, to letterSpacing divided by
 * firstLetterWidth (for example 4 / 20 = 0.2), in both measure and draw so layout and drawing
 * agree.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * @Description
 * 实现文字间隙
 */
class LetterSpacingSpan(
        private val letterSpacing: Float,
        private val firstLetterWidth: Float
) : MetricAffectingSpan() {

    override fun updateDrawState(tp: TextPaint) {
        tp.letterSpacing = letterSpacing / firstLetterWidth
    }

    override fun updateMeasureState(tp: TextPaint) {
        tp.letterSpacing = letterSpacing / firstLetterWidth
    }
}
