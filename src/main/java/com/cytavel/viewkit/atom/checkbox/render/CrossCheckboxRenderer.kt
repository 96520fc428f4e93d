package com.cytavel.viewkit.atom.checkbox.render

import android.graphics.Canvas
import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox
import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox.CheckboxStyle

/**
 * Disable style: a box filled with solidColor and outlined with borderColor, crossed out in the
 * border colour; the checked state is not shown and the user can't toggle it.
 */
class CrossCheckboxRenderer(
    style: CheckboxStyle.Disable,
    checkBox: HLPHCheckbox
) : BoxCheckboxRenderer<CheckboxStyle.Disable>(style, checkBox, style.cornerSize) {

    override fun draw(canvas: Canvas) {
        val borderColor = color(style.borderColor)
        drawBox(canvas, color(style.solidColor), borderColor)
        markPaint.color = borderColor
        val inset = boxRect.width() * 0.3f
        canvas.drawLine(boxRect.left + inset, boxRect.top + inset, boxRect.right - inset, boxRect.bottom - inset, markPaint)
        canvas.drawLine(boxRect.right - inset, boxRect.top + inset, boxRect.left + inset, boxRect.bottom - inset, markPaint)
    }

    override fun isClickable(): Boolean = false
}
