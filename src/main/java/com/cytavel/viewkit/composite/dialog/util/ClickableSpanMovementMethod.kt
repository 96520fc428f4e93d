package com.cytavel.viewkit.composite.dialog.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Movement method that fires a ClickableSpan when a tap is released on it and otherwise leaves
 * the text alone, so taps outside the spans don't scroll or select.
 */
class ClickableSpanMovementMethod private constructor() : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false
        }
        val layout = widget.layout ?: return false
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        if (spans.isEmpty()) {
            Selection.removeSelection(buffer)
            return false
        }
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget)
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]))
        }
        return true
    }

    companion object {
        private val instance: ClickableSpanMovementMethod by lazy { ClickableSpanMovementMethod() }

        @JvmStatic
        fun getSharedMovement(): ClickableSpanMovementMethod = instance
    }
}
