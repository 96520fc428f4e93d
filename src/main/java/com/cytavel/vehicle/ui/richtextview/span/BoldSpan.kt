/*
 * Bolds the spanned text by setting fake-bold on the paint, so any typeface is drawn with thicker
 * strokes.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.text.TextPaint
import android.text.style.CharacterStyle

class BoldSpan : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint?) {
        tp?.isFakeBoldText = true
    }
}
