package com.cytavel.viewkit.atom.radioxbox.strategy

import android.graphics.Canvas
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox.RadioStyle

/**
 * Lock style: shows the current checked state in the lock colours and can't be changed by the
 * user.
 */
internal class LockStrategy(
    style: RadioStyle.Lock,
    radiobox: HLPHRadiobox
) : CircleStrategy<RadioStyle.Lock>(style, radiobox) {

    override fun isEnabledForStyle(): Boolean = false

    override fun onCheckedChanged(isChecked: Boolean) {
        checkedFraction = if (isChecked) 1f else 0f
        refresh()
    }

    override fun draw(canvas: Canvas) {
        drawCircle(canvas, color(style.borderColor), color(style.solidColor))
    }
}
