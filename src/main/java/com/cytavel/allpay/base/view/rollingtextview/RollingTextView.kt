package com.cytavel.allpay.base.view.rollingtextview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.allpay.base.view.rollingtextview.strategy.CharOrderStrategy
import com.cytavel.allpay.base.view.rollingtextview.strategy.Direction
import com.cytavel.allpay.base.view.rollingtextview.strategy.PayNormalAnimationStrategy

/**
 * A text view whose text rolls from the old value to the new one: the old text slides out and the
 * new one slides in, in the direction of [charStrategy]. Only characters of the added char orders
 * roll; a text with any other character is set at once.
 */
class RollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var charStrategy: CharOrderStrategy = PayNormalAnimationStrategy()

    var animationDuration: Long = 750L

    private var interpolator: Interpolator = LinearInterpolator()
    private val charOrder = LinkedHashSet<Char>()
    private var previousText: CharSequence? = null
    private var progress = 1f
    private var animator: ValueAnimator? = null

    fun setAnimationInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    fun addCharOrder(order: CharSequence) {
        order.forEach { charOrder.add(it) }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        val old = getText()
        super.setText(text, type)
        // The super constructor sets the text before the fields exist.
        @Suppress("SENSELESS_COMPARISON")
        if (charOrder == null) return
        if (old.isNullOrEmpty() || text.isNullOrEmpty() || old.toString() == text.toString() || !canRoll(text)) {
            return
        }
        previousText = old
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            interpolator = this@RollingTextView.interpolator
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun canRoll(text: CharSequence): Boolean = charOrder.isNotEmpty() && text.all { it in charOrder }

    override fun onDraw(canvas: Canvas) {
        val old = previousText
        if (old == null || progress >= 1f) {
            previousText = null
            super.onDraw(canvas)
            return
        }
        val sign = if (charStrategy.direction == Direction.SCROLL_UP) -1 else 1
        val shift = height * progress * sign
        val save = canvas.save()
        canvas.clipRect(0, 0, width, height)
        canvas.translate(0f, shift - height * sign)
        super.onDraw(canvas)
        canvas.translate(0f, height.toFloat() * sign)
        val paint = paint
        paint.color = currentTextColor
        val baseline = baseline.toFloat()
        canvas.drawText(old.toString(), paddingLeft.toFloat(), baseline, paint)
        canvas.restoreToCount(save)
    }
}
