package com.cytavel.viewkit.atom.checkbox.render

import android.graphics.Canvas
import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox
import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox.CheckboxStyle

/**
 * Lock style: shows the current state with a static tick and can't be toggled by the user.
 */
class TickCheckboxRenderer(
    style: CheckboxStyle.Lock,
    checkBox: HLPHCheckbox
) : BoxCheckboxRenderer<CheckboxStyle.Lock>(style, checkBox, style.cornerSize) {

    override fun draw(canvas: Canvas) {
        if (checkBox.isChecked) {
            drawBox(canvas, color(style.solidColor), null)
            canvas.drawPath(tickPath, markPaint)
        } else {
            drawBox(canvas, color(style.unCheckedSolidColor), color(style.borderColor))
        }
    }

    override fun isClickable(): Boolean = false

    override fun onCheckedChanged(newState: Boolean) {
        checkBox.invalidate()
    }
}
