/*
 * A LinearLayout whose measured size can be forced by a ratio helper and whose drawing passes
 * through a round-corner helper. Measuring asks HBRatioHelper for a size only when its ratio value
 * is positive; size changes and each draw go to HBRoundHelper, and every radius, stroke and ratio
 * setter forwards to one of the two helpers, which hold that state.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.HBRoundHelper
import com.cytavel.ads.provider.RatioMethodInterface
import com.cytavel.ads.provider.RoundMethodInterface

open class RatioLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), RatioMethodInterface, RoundMethodInterface {
    /**
     * Both helpers receive this view and the same attrs the layout was inflated with.
     */
    private val hbRoundHelper = HBRoundHelper(context, this, attrs)
    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A ratio value of zero or below keeps the parent's specs. Otherwise the helper's point
        // gives width in x and height in y, both passed as EXACTLY so LinearLayout lays out its
        // children in that fixed box instead of sizing to content.
        if (hbRatioHelper.getDimensionRatioValue() > 0) {
            val size = hbRatioHelper.getMeasurePoint(widthMeasureSpec, heightMeasureSpec)
            super.onMeasure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs after super so the round helper has the new width and height before the next draw.
        hbRoundHelper.onSizeChanged(w, h)
    }

    override fun draw(canvas: Canvas) {
        // preDraw runs before the background and children are drawn and drawPath after them, so
        // whatever drawPath paints lies above the content.
        hbRoundHelper.preDraw(canvas)
        super.draw(canvas)
        hbRoundHelper.drawPath(canvas)
    }

    override fun setRadius(radiusDp: Float) {
        hbRoundHelper.setRadius(radiusDp)
    }

    override fun setRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) {
        hbRoundHelper.setRadius(radiusTopLeftDp, radiusTopRightDp, radiusBottomLeftDp, radiusBottomRightDp)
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

    override fun setDimensionRatio(dimensionRatio: String?) {
        hbRatioHelper.setDimensionRatio(dimensionRatio)
    }

    override fun setDimensionRatioSide(ratioSide: String?) {
        hbRatioHelper.setDimensionRatioSide(ratioSide)
    }

    override fun setDimensionRatioValue(ratioValue: String?) {
        hbRatioHelper.setDimensionRatioValue(ratioValue)
    }
}
