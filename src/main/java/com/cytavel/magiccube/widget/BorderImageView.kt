package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.magiccube.utils.BorderHelper

/**
 * The card's image view, drawn with BorderHelper corners, dash and stroke; pressed-state changes
 * go to the listener the widget sets. Shadow settings have no effect on this view.
 */
open class BorderImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), IBorder {
    private val hbBorderHelper = BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        pressedStateChangedListener = listener
    }

    override fun draw(canvas: Canvas) {
        hbBorderHelper.beforeDraw(canvas)
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        hbBorderHelper.afterDraw(canvas)
    }

    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    override fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float) {
        hbBorderHelper.setDash(isDash, lineLength, spaceLength)
    }

    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width)
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float) {
    }
}
