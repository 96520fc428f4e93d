/*
 * Clips a host view to a rounded rectangle with per-corner radii and draws an optional stroke,
 * using settings from XML attributes and setters. The host calls onSizeChanged when its size
 * changes, then preDraw before drawing content and drawPath after it. preDraw saves the canvas or
 * a layer and drawPath restores it, so the two must be paired. The private setRadius rebuilds the
 * clip radii, which are reduced by the stroke width, and the stroke radii after every corner or
 * stroke change.
 */
package com.cytavel.ads.provider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.hellobikeatlas.R
import kotlin.math.min

/**
 * 支持四角不同大小的圆角和描边
 */
class HBRoundHelper(var context: Context, var view: View, attrs: AttributeSet? = null) {
    private val mPaint = Paint()
    private val mRectF = RectF()
    /**
     * Inset by half the stroke width, so a stroke centered on this path stays inside the view
     * bounds.
     */
    private val mStrokeRectF = RectF() //描边区域
    private val mPath = Path()
    private val mTempPath = Path()
    private var mWidth = 0
    private var mHeight = 0
    /**
     * Eight values, an x and y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect reads them.
     */
    private var mRadii = FloatArray(8)
    private var mStrokeRadii = FloatArray(8)

    /**
     * DST_OUT erases the destination where the source is drawn, and DST_IN keeps it only there.
     * drawPath draws the area outside the rounded rect with the first and the rounded rect itself
     * with the second, so both clip alike.
     */
    private val mXfermode: Xfermode = PorterDuffXfermode(if (Build.VERSION.SDK_INT >= 23) PorterDuff.Mode.DST_OUT else PorterDuff.Mode.DST_IN)

    private var isCircle = false

    private var mRadiusTopLeft = 0f
    private var mRadiusTopRight = 0f
    private var mRadiusBottomLeft = 0f
    private var mRadiusBottomRight = 0f
    private var mStrokeWidth = 0f
    private var mStrokeRadius = 0f
    private var mStrokeColor = 0

    private var mInnerPaddingLeft = 0f
    private var mInnerPaddingRight = 0f

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HBRoundCorner)
        val drawable = ta.getDrawable(0)
        if (drawable != null) {
            view.background = drawable
        }
        val radius = ta.getDimension(10, 0f)
        val leftRadius = ta.getDimension(9, radius)
        val rightRadius = ta.getDimension(11, radius)
        val topRadius = ta.getDimension(13, radius)
        val bottomRadius = ta.getDimension(2, radius)

        // top/bottom的优先级大于left/right
        mRadiusTopLeft = ta.getDimension(12, if (topRadius > 0) topRadius else leftRadius)
        mRadiusTopRight = ta.getDimension(14, if (topRadius > 0) topRadius else rightRadius)
        mRadiusBottomLeft = ta.getDimension(1, if (bottomRadius > 0) bottomRadius else leftRadius)
        mRadiusBottomRight = ta.getDimension(3, if (bottomRadius > 0) bottomRadius else rightRadius)

        setRadius(mRadiusTopLeft, mRadiusTopRight, mRadiusBottomLeft, mRadiusBottomRight)

        mStrokeWidth = ta.getDimension(6, 0f)
        mStrokeRadius = ta.getDimension(5, 0f)
        mStrokeColor = ta.getColor(4, 0)

        // Returns at once when the width is 0; otherwise it also calls onSizeChanged with the
        // stored size, which is still 0 before the host reports one.
        setStrokeWidthColor(mStrokeWidth, mStrokeRadius, mStrokeColor)

        mInnerPaddingLeft = ta.getDimension(7, 0.0f)
        mInnerPaddingRight = ta.getDimension(8, 0.0f)

        ta.recycle()

        // 容器没有背景时设置为透明
        if (view is ViewGroup && view.background == null) {
            view.setBackgroundColor(0)
        }

        if (!isCircle) {
            setRadius()
        }
    }

    fun getInnerPaddingLeft(): Float {
        return mInnerPaddingLeft
    }

    fun getInnerPaddingRight(): Float {
        return mInnerPaddingRight
    }

    /**
     * Example: corner 12 and stroke 2 give a clip radius of 10 and a stroke radius of 12; each
     * corner uses the same value for x and y.
     */
    private fun setRadius() {
        mRadii[1] = mRadiusTopLeft - mStrokeWidth
        mRadii[0] = mRadii[1]
        mRadii[3] = mRadiusTopRight - mStrokeWidth
        mRadii[2] = mRadii[3]
        mRadii[5] = mRadiusBottomRight - mStrokeWidth
        mRadii[4] = mRadii[5]
        mRadii[7] = mRadiusBottomLeft - mStrokeWidth
        mRadii[6] = mRadii[7]
        mStrokeRadii[1] = mRadiusTopLeft
        mStrokeRadii[0] = mStrokeRadii[1]
        mStrokeRadii[3] = mRadiusTopRight
        mStrokeRadii[2] = mStrokeRadii[3]
        mStrokeRadii[5] = mRadiusBottomRight
        mStrokeRadii[4] = mStrokeRadii[5]
        mStrokeRadii[7] = mRadiusBottomLeft
        mStrokeRadii[6] = mStrokeRadii[7]
    }

    /**
     * In circle mode the radius is half the shorter side minus the stroke, and setRadius subtracts
     * the stroke again: 200 by 100 with stroke 4 gives stroke radii 46 and clip radii 42.
     */
    fun onSizeChanged(width: Int, height: Int) {
        mWidth = width
        mHeight = height
        if (isCircle) {
            val radius = min(height, width) * 1.0f / 2 - mStrokeWidth
            mRadiusTopLeft = radius
            mRadiusTopRight = radius
            mRadiusBottomRight = radius
            mRadiusBottomLeft = radius
            setRadius()
        }
        // This index assignment is Kotlin's operator form of RectF.set(0, 0, width, height).
        mRectF[0f, 0f, width.toFloat()] = height.toFloat()
        mStrokeRectF.set(mStrokeWidth / 2, mStrokeWidth / 2, width.toFloat() - mStrokeWidth / 2, height.toFloat() - mStrokeWidth / 2)
    }

    fun preDraw(canvas: Canvas) {
        // A layer keeps the erase from touching what lies under the view. With no rounded corner a
        // plain save is enough for the stroke scale, and with neither nothing is saved.
        if (mRadiusTopLeft > 0 || mRadiusTopRight > 0 || mRadiusBottomLeft > 0 || mRadiusBottomRight > 0) {
            canvas.saveLayer(mRectF, null)
        } else if (mStrokeWidth > 0) {
            canvas.save()
        }
        // 有描边时按描边宽度以中心缩小画布
        if (mStrokeWidth > 0) {
            // Width 100 with stroke 4 scales by 0.92 about x 50, so content spans 4 to 96.
            canvas.scale((mWidth - 2 * mStrokeWidth) / mWidth, (mHeight - 2 * mStrokeWidth) / mHeight, mWidth / 2.0f, mHeight / 2.0f)
        }
    }

    fun drawPath(canvas: Canvas) {
        // Must test the same condition as preDraw so that each save gets exactly one restore;
        // changing radii or stroke between the two calls breaks that pairing.
        if (mRadiusTopLeft > 0 || mRadiusTopRight > 0 || mRadiusBottomLeft > 0 || mRadiusBottomRight > 0) {
            mPaint.reset()
            mPath.reset()
            mPaint.isAntiAlias = true
            mPaint.style = Paint.Style.FILL
            mPaint.xfermode = mXfermode
            mPath.addRoundRect(mRectF, mRadii, Path.Direction.CCW)
            if (Build.VERSION.SDK_INT >= 23) {
                mTempPath.reset()
                mTempPath.addRect(mRectF, Path.Direction.CCW)
                mTempPath.op(mPath, Path.Op.DIFFERENCE)
                canvas.drawPath(mTempPath, mPaint)
            } else {
                canvas.drawPath(mPath, mPaint)
            }
            mPaint.xfermode = null
            // This restore also undoes the stroke scale, so the stroke is drawn at full size.
            // Without rounded corners the plain save from preDraw is restored instead.
            canvas.restore()
        } else if (mStrokeWidth > 0) {
            canvas.restore()
        }
        if (mStrokeWidth > 0) {
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = mStrokeWidth
            mPaint.color = mStrokeColor
            mPath.reset()
            // The stroke path uses the full corner radii rather than the reduced clip radii.
            mPath.addRoundRect(mStrokeRectF, mStrokeRadii, Path.Direction.CCW)
            canvas.drawPath(mPath, mPaint)
        }
    }

    /**
     * Takes effect only at the next onSizeChanged, which derives the radius; it does not
     * invalidate.
     */
    fun setCircle(isCircle: Boolean) {
        this.isCircle = isCircle
    }

    fun setRadius(radiusDp: Float) {
        // A 0 argument is ignored, so this overload cannot clear the corners; the four-argument
        // form can.
        if (radiusDp == 0f) return
        mRadiusTopLeft = radiusDp
        mRadiusTopRight = radiusDp
        mRadiusBottomLeft = radiusDp
        mRadiusBottomRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) {
        mRadiusTopLeft = radiusTopLeftDp
        mRadiusTopRight = radiusTopRightDp
        mRadiusBottomLeft = radiusBottomLeftDp
        mRadiusBottomRight = radiusBottomRightDp
        setRadius()
        view.invalidate()
    }

    /**
     * Each side or corner setter changes only the named corners, then rebuilds the arrays and
     * invalidates the view.
     */
    fun setRadiusLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        mRadiusBottomLeft = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp
        mRadiusBottomRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusTop(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        mRadiusTopRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusBottom(radiusDp: Float) {
        mRadiusBottomLeft = radiusDp
        mRadiusBottomRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusTopLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusTopRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusBottomLeft(radiusDp: Float) {
        mRadiusBottomLeft = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusBottomRight(radiusDp: Float) {
        mRadiusBottomRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        // A 0 width is ignored, so this method cannot remove a stroke. onSizeChanged is re-run
        // with the last size to refit the stroke rect and any circle radius.
        if (width == 0f) return
        mStrokeWidth = width
        mStrokeColor = color
        mStrokeRadius = radius

        setRadius()

        onSizeChanged(mWidth, mHeight)
        view.invalidate()
    }
}
