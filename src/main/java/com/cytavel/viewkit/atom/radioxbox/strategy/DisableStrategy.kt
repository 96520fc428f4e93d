package com.cytavel.viewkit.atom.radioxbox.strategy

import android.graphics.Canvas
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox.RadioStyle

/**
 * Disable style: only the outlined circle, never shown checked, and not clickable.
 */
internal class DisableStrategy(
    style: RadioStyle.Disable,
    radiobox: HLPHRadiobox
) : CircleStrategy<RadioStyle.Disable>(style, radiobox) {

    override fun isEnabledForStyle(): Boolean = false

    override fun draw(canvas: Canvas) {
        drawCircle(canvas, color(style.borderColor), null)
    }
}
