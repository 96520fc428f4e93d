/*
 * Frame container that can take its size from a dimension ratio and draw rounded, optionally
 * stroked corners. Both jobs are handed to helpers built from the same layout attributes.
 * Measurement asks HBRatioHelper for a target size once a positive ratio value exists.
 * HBRoundHelper is told the new size in onSizeChanged and wraps every draw pass. The public
 * setters forward their arguments unchanged to the matching helper.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

import com.cytavel.ads.ext.loge
import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.HBRoundHelper
import com.cytavel.ads.provider.RatioMethodInterface
import com.cytavel.ads.provider.RoundMethodInterface

open class RatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), RatioMethodInterface, RoundMethodInterface {

    /**
     * Both helpers are created during construction and receive this view and the layout
     * attributes.
     */
    private val hbRoundHelper = HBRoundHelper(context, this, attrs)
    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without a positive ratio value, the normal FrameLayout measurement is used. Otherwise
        // the helper's point supplies the exact width (x) and height (y).
        if (hbRatioHelper.getDimensionRatioValue() > 0) {
            val point = hbRatioHelper.getMeasurePoint(widthMeasureSpec, heightMeasureSpec)
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(point.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(point.y, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * These padding values come from the round helper, not from the view's own padding.
     */
    val innerPaddingLeft get() = hbRoundHelper.getInnerPaddingLeft()
    val innerPaddingRight get() = hbRoundHelper.getInnerPaddingRight()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The round helper gets the new size after the superclass has recorded it, so its drawing
        // state follows every resize.
        hbRoundHelper.onSizeChanged(w, h)
    }

    override fun draw(canvas: Canvas) {
        // preDraw runs before the normal drawing and drawPath runs after it. Any throwable from
        // the three calls is logged through loge instead of propagating, so a failed pass can
        // leave the frame partly drawn.
        kotlin.runCatching {
            hbRoundHelper.preDraw(canvas)
            super.draw(canvas)
            hbRoundHelper.drawPath(canvas)
        }.onFailure { "$it".loge() }
    }

    override fun setRadius(radiusDp: Float) {
        hbRoundHelper.setRadius(radiusDp)
    }

    override fun setRadius(
        radiusTopLeftDp: Float,
        radiusTopRightDp: Float,
        radiusBottomLeftDp: Float,
        radiusBottomRightDp: Float
    ) {
        hbRoundHelper.setRadius(
            radiusTopLeftDp,
            radiusTopRightDp,
            radiusBottomLeftDp,
            radiusBottomRightDp
        )
    }

    override fun setRadiusLeft(radiusDp: Float) {
        hbRoundHelper.setRadiusLeft(radiusDp)
    }

    override fun setRadiusRight(radiusDp: Float) {
        hbRoundHelper.setRadiusRight(radiusDp)
    }

    override fun setRadiusTop(radiusDp: Float) {
        hbRoundHelper.setRadiusTop(radiusDp)
    }

    override fun setRadiusBottom(radiusDp: Float) {
        hbRoundHelper.setRadiusBottom(radiusDp)
    }

    override fun setRadiusTopLeft(radiusDp: Float) {
        hbRoundHelper.setRadiusTopLeft(radiusDp)
    }

    override fun setRadiusTopRight(radiusDp: Float) {
        hbRoundHelper.setRadiusTopRight(radiusDp)
    }

    override fun setRadiusBottomLeft(radiusDp: Float) {
        hbRoundHelper.setRadiusBottomLeft(radiusDp)
    }

    override fun setRadiusBottomRight(radiusDp: Float) {
        hbRoundHelper.setRadiusBottomRight(radiusDp)
    }

    override fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbRoundHelper.setStrokeWidthColor(width, radius, color)
    }

    override fun setDimensionRatio(dimensionRatio: String) {
        hbRatioHelper.setDimensionRatio(dimensionRatio)
    }

    override fun setDimensionRatioSide(ratioSide: String) {
        hbRatioHelper.setDimensionRatioSide(ratioSide)
    }

    override fun setDimensionRatioValue(ratioValue: String) {
        hbRatioHelper.setDimensionRatioValue(ratioValue)
    }
}
