package com.cytavel.viewkit.atom.radioxbox.strategy

import android.animation.ValueAnimator
import android.graphics.Canvas
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox.RadioStyle

/**
 * Normal style: enabled, and the fill grows in when checked if animSwitch is on.
 */
internal class NormalStrategy(
    style: RadioStyle.Normal,
    radiobox: HLPHRadiobox
) : CircleStrategy<RadioStyle.Normal>(style, radiobox) {

    private var animator: ValueAnimator? = null

    override fun isEnabledForStyle(): Boolean = true

    override fun onCheckedChanged(isChecked: Boolean) {
        animator?.cancel()
        val target = if (isChecked) 1f else 0f
        if (!style.animSwitch || !radiobox.isAttachedToWindow) {
            checkedFraction = target
            refresh()
            return
        }
        animator = ValueAnimator.ofFloat(checkedFraction, target).apply {
            duration = CHECK_ANIMATION_DURATION
            addUpdateListener {
                checkedFraction = it.animatedValue as Float
                refresh()
            }
            start()
        }
    }

    override fun draw(canvas: Canvas) {
        drawCircle(canvas, color(style.borderColor), color(style.solidColor))
    }

    companion object {
        private const val CHECK_ANIMATION_DURATION = 200L
    }
}
