/*
 * Holds the four corner radii and a stroke width, radius and color for an item. The values are
 * seeded from XML attributes in the constructor and can be overwritten through setters. Nothing
 * here draws or invalidates a view; the host reads the values back with the getters and applies
 * them itself. Setters store their arguments as given, with no unit conversion, while values from
 * attributes come from getDimension in pixels.
 */
package com.cytavel.ads.provider

import android.content.Context
import android.util.AttributeSet
import com.cytavel.hellobikeatlas.R

/**
 * 保存四角圆角和描边属性
 */
class HBItemRoudHelper(context: Context, attrs: AttributeSet?) {
    /**
     * All four stay 0 when no attribute set is passed.
     */
    private var mRadiusTopLeft = 0f
    private var mRadiusTopRight = 0f
    private var mRadiusBottomLeft = 0f
    private var mRadiusBottomRight = 0f


    private var mStrokeWidth = 0f
    private var mStrokeRadius = 0f
    private var mStrokeColor = 0


    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.HBItemRoudHelper)

            // Fallback chain: the general radius is the default for each side value, each side is
            // the default for the corners next to it, and a corner's own attribute overrides both.
            val radius = ta.getDimension(7, 0f)
            val leftRadius = ta.getDimension(6, radius)
            val rightRadius = ta.getDimension(8, radius)
            val topRadius = ta.getDimension(10, radius)
            val bottomRadius = ta.getDimension(1, radius)


            // top/bottom的优先级大于left/right
            mRadiusTopLeft = ta.getDimension(9, if (topRadius > 0) topRadius else leftRadius)
            // Only a value above 0 counts as set: with top 8 and left 4 the top-left corner gets
            // 8, with top 0 it gets 4, and a negative top also falls back to left.
            mRadiusTopRight = ta.getDimension(11, if (topRadius > 0) topRadius else rightRadius)
            mRadiusBottomLeft = ta.getDimension(0, if (bottomRadius > 0) bottomRadius else leftRadius)
            mRadiusBottomRight = ta.getDimension(2, if (bottomRadius > 0) bottomRadius else rightRadius)


            mStrokeWidth = ta.getDimension(5, 0f)
            mStrokeRadius = ta.getDimension(4, 0f)
            mStrokeColor = ta.getColor(3, 0)
            // Recycle must follow the last read from the array.
            ta.recycle()
        }
    }

    fun setItemRadius(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        mRadiusTopRight = radiusDp
        mRadiusBottomLeft = radiusDp
        mRadiusBottomRight = radiusDp
    }

    fun setItemRadius(radiusTopLeftDp: Float,radiusTopRightDp: Float,radiusBottomLeftDp: Float,radiusBottomRightDp: Float) {

        mRadiusTopLeft = radiusTopLeftDp
        mRadiusTopRight = radiusTopRightDp
        mRadiusBottomLeft = radiusBottomLeftDp
        mRadiusBottomRight = radiusBottomRightDp
    }


    fun setItemRadiusLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        mRadiusBottomLeft = radiusDp

    }

    fun setItemRadiusRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp
        mRadiusBottomRight = radiusDp
    }

    fun setItemRadiusTop(radiusDp: Float) {
        mRadiusTopLeft = radiusDp

        mRadiusTopRight = radiusDp

    }

    fun setItemRadiusBottom(radiusDp: Float) {
        mRadiusBottomLeft = radiusDp
        mRadiusBottomRight = radiusDp
    }

    fun setItemRadiusTopLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp

    }

    fun setItemRadiusTopRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp
    }

    fun setItemRadiusBottomLeft(radiusDp: Float) {
        mRadiusBottomLeft = radiusDp
    }

    fun setItemRadiusBottomRight(radiusDp: Float) {
        mRadiusBottomRight = radiusDp
    }

    /**
     * A zero width is stored like any other value here; nothing is validated.
     */
    fun setItemStrokeWidthColor(width: Float,radius: Float, color: Int) {
        mStrokeWidth = width
        mStrokeColor = color
        mStrokeRadius = radius
    }

    /**
     * The getters return stored fields; nothing is recomputed.
     */
    fun getItemRadiusTopLeft(): Float {
        return mRadiusTopLeft
    }

    fun getItemRadiusTopRight(): Float {
        return mRadiusTopRight
    }

    fun getItemRadiusBottomLeft(): Float {
        return mRadiusBottomLeft
    }

    fun getItemRadiusBottomRight(): Float {
        return mRadiusBottomRight
    }


    fun getItemStrokeWidth(): Float{
        return mStrokeWidth
    }

    fun getItemStrokeColor(): Int {
        return mStrokeColor
    }


    fun getItemStrokeRadius(): Float {
        return mStrokeRadius
    }

}
