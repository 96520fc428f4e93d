package com.cytavel.ui.spotlight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

/**
 * 聚光灯蒙层：半透明黑色，在聚光圈的位置挖出一个透明的圆。
 */
class SpotLightMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private var circleLeft = 0f
    private var circleTop = 0f
    private var circleRadius = 0f

    init {
        // CLEAR only punches through on an offscreen layer
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * @param left 圆外接正方形的左边
     * @param top 圆外接正方形的上边
     * @param radius 圆的半径
     */
    fun updateCircleLocation(left: Float, top: Float, radius: Float) {
        circleLeft = left
        circleTop = top
        circleRadius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(MASK_COLOR)
        if (circleRadius > 0f) {
            canvas.drawCircle(circleLeft + circleRadius, circleTop + circleRadius, circleRadius, holePaint)
        }
    }

    companion object {
        private val MASK_COLOR = Color.argb(0x99, 0, 0, 0)
    }
}
