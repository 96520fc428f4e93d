/*
 * Adds a border, corner radii and shadow to Banner by passing every border setter to one
 * BorderHelper and hooking that helper into the drawing pass. beforeDraw gets the canvas before
 * Banner draws anything, and afterDraw gets it once Banner's own onDraw has finished.
 * Pressed-state changes also go to an optional listener.
 */
package com.cytavel.magiccube.widget.banner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.widget.IBorder
import com.cytavel.magiccube.widget.IPressedStateChangedListener
import com.cytavel.magiccube.widget.banner.adapter.BannerAdapter

class WKBorderBanner<T, BA : BannerAdapter<T, out RecyclerView.ViewHolder>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Banner<T, BA>(context, attrs, defStyleAttr), IBorder {

    /**
     * Built with this view. All radius, stroke and shadow calls go through this one instance, and
     * draw and onDraw use it too, so settings reach the same object that paints.
     */
    private val hbBorderHelper = BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        pressedStateChangedListener = listener
    }

    /**
     * A null canvas skips the helper but still reaches super.draw, so Banner's normal drawing
     * always runs.
     */
    override fun draw(canvas: Canvas?) {
        canvas?.let {
            hbBorderHelper.beforeDraw(canvas)
        }
        super.draw(canvas)
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            hbBorderHelper.afterDraw(canvas)
        }
    }

    /**
     * The value is truncated toward zero before it reaches the helper, so 2.7 becomes 2.
     */
    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    /**
     * Sets colour, then width, then radius. The radius is truncated the same way as in setRadius.
     */
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width)
        hbBorderHelper.setRadius(radius.toInt())
    }

    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width)
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    /**
     * super runs first, so the listener is called while the view already reports the new pressed
     * state.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }

    override fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float) {

    }

    override fun setShadow(
        shadowColor: Int,
        shadowOffsetX: Float,
        shadowOffsetY: Float,
        shadowBlurRadius: Float
    ) {
        // A colour of 0 makes no helper call, so any shadow set earlier stays as it was.
        if (shadowColor != 0) {
            hbBorderHelper.setShadow(shadowColor, shadowOffsetX, shadowOffsetY, shadowBlurRadius)
        }
    }
}
