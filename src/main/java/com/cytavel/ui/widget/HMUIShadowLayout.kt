package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 带阴影的卡片容器：在子 View 下面画一个带圆角的卡片，卡片四周留出阴影半径大小的内边距画阴影。
 * 改了颜色、阴影或圆角后调用 [updateView] 重新布局和绘制。
 */
class HMUIShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var cardBackgroundColor: Int = Color.WHITE
    private var shadowRadius: Float = 0f
    private var cardCornerRadius: Float = 0f
    private var shadowColor: Int = DEFAULT_SHADOW_COLOR

    private val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cardRect = RectF()

    init {
        setWillNotDraw(false)
        // setShadowLayer is only drawn in software on a view layer
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        updateView()
    }

    fun setCardBackgroundColor(color: Int) {
        cardBackgroundColor = color
    }

    fun setShadowRadius(radius: Float) {
        shadowRadius = radius
    }

    fun setShadowColor(color: Int) {
        shadowColor = color
    }

    fun setCardCornerRadius(radius: Float) {
        cardCornerRadius = radius
    }

    /**
     * Applies the current colour, shadow radius and corner radius: the padding makes room for
     * the shadow and the card is drawn again.
     */
    fun updateView() {
        val padding = shadowRadius.toInt()
        setPadding(padding, padding, padding, padding)
        cardPaint.color = cardBackgroundColor
        if (shadowRadius > 0f) {
            cardPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        } else {
            cardPaint.clearShadowLayer()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        cardRect.set(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius)
        canvas.drawRoundRect(cardRect, cardCornerRadius, cardCornerRadius, cardPaint)
        super.onDraw(canvas)
    }

    companion object {
        private const val DEFAULT_SHADOW_COLOR = 0x1A242729
    }
}
