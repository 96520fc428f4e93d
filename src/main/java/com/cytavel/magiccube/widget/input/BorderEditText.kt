/*
 * Makes an AppCompatEditText draw a border, corner radii and dash pattern through a BorderHelper,
 * placing the view's drawing between the helper's beforeDraw and afterDraw calls. The stroke,
 * radius and dash setters only pass their values to that helper. Touch handling catches any
 * Throwable from the base class, and window-focus changes go through StringUtils2.runSafely.
 * Pressed-state changes are reported to an optional listener.
 */
package com.cytavel.magiccube.widget.input

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

import com.hello.rover.R
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.widget.IBorder
import com.cytavel.magiccube.widget.IPressedStateChangedListener

/**
 * defStyleAttr defaults to the editTextStyle attribute, so the one- and two-argument constructors
 * made by JvmOverloads still pick up the theme's EditText style.
 */
class BorderEditText @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr), IBorder {
    private val hbBorderHelper = BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null
    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        pressedStateChangedListener = listener
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        StringUtils2.runSafely { super.onWindowFocusChanged(hasWindowFocus) }
    }

    /**
     * If the base handler throws anything, the event counts as not consumed (false) and the
     * exception does not reach the dispatcher.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(event)
        } catch (e: Throwable) {
            false
        }
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    override fun draw(canvas: Canvas?) {
        canvas?.let {
            hbBorderHelper.beforeDraw(canvas)
        }
        super.draw(canvas)
    }

    /**
     * afterDraw gets the canvas only after super.onDraw has drawn the text. A null canvas skips
     * the helper.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            hbBorderHelper.afterDraw(canvas)
        }
    }

    /**
     * Fractional values are truncated, so 1.9 becomes 1.
     */
    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width)
        hbBorderHelper.setRadius(radius.toInt())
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

    /**
     * super runs first, so the listener is called when the view already reports the new pressed
     * state.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float) {

    }
}
