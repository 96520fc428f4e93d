package com.cytavel.viewkit.atom.checkbox.render

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PathMeasure
import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox
import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox.CheckboxStyle

/**
 * Normal style: a bordered box when unchecked; when checked the box fills with solidColor and the
 * white tick is drawn stroke by stroke (if animSwitch is on).
 */
class AnimatedTickCheckboxRenderer(
    style: CheckboxStyle.Normal,
    checkBox: HLPHCheckbox
) : BoxCheckboxRenderer<CheckboxStyle.Normal>(style, checkBox, style.cornerSize) {

    private val pathMeasure = PathMeasure()
    private val partialTick = Path()
    private var progress = if (checkBox.isChecked) 1f else 0f
    private var animator: ValueAnimator? = null

    override fun draw(canvas: Canvas) {
        if (checkBox.isChecked) {
            drawBox(canvas, color(style.solidColor), null)
            if (progress >= 1f) {
                canvas.drawPath(tickPath, markPaint)
            } else if (progress > 0f) {
                pathMeasure.setPath(tickPath, false)
                partialTick.reset()
                pathMeasure.getSegment(0f, pathMeasure.length * progress, partialTick, true)
                canvas.drawPath(partialTick, markPaint)
            }
        } else {
            drawBox(canvas, color(style.unCheckedSolidColor), color(style.borderColor))
        }
    }

    override fun isClickable(): Boolean = true

    override fun onCheckedChanged(newState: Boolean) {
        animator?.cancel()
        if (!newState || !style.animSwitch || !checkBox.isAttachedToWindow) {
            progress = if (newState) 1f else 0f
            checkBox.invalidate()
            return
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = TICK_ANIMATION_DURATION
            addUpdateListener {
                progress = it.animatedValue as Float
                checkBox.invalidate()
            }
            start()
        }
    }

    companion object {
        private const val TICK_ANIMATION_DURATION = 200L
    }
}
