/*
 * Parses an aspect-ratio string such as 16:9 or H,16:9, from XML or a setter, into a width/height
 * quotient and a reference side. It then turns measure specs into a size that keeps that ratio.
 * The ratio must be set before getMeasurePoint is called; while it is 0 the returned point is (0,
 * 0).
 */
package com.cytavel.ads.provider

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import com.cytavel.hellobikeatlas.R
import kotlin.math.abs

/**
 * 支持设置 W、H和比例
 */
class HBRatioHelper(var context: Context, var view: View, attrs: AttributeSet? = null){
    companion object {
        const val WIDTH = 1 // 基于宽、换算高
        const val HEIGHT = 2 // 基于高、换算宽

    }
    /**
     * 0 means no ratio; otherwise it is width divided by height, so 16:9 is stored as about 1.778.
     */
    private var dimensionRatioValue = 0f
    private var dimensionRatioSide = WIDTH

    init {
        attrs?.apply {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.HBRatioHelper)
            this@HBRatioHelper.setDimensionRatio(ta.getString(0))
            ta.recycle()
        }
    }

    /**
     * 宽高比
     * 形式有两种：
     * 1、只设置比例，如16:9，默认以宽为参照边
     * 2、指定参照边和比例，如W,16:9 或 H,16:9，参照边可用w或W，h或H
     * 注意：逗号前面字符和比例字符要紧挨，中间不能有空格
     */
    fun setDimensionRatio(dimensionRatio: String?) {
        dimensionRatio?.also {
            if (it.isEmpty()) return
            if (it.contains(",")) {
                // Only the first two pieces are used, and the side is set even when the ratio
                // piece has no colon.
                val strs = it.split(",")
                if (strs.size > 1) {
                    setDimensionRatioSide(strs[0])
                    if (strs[1].contains(":")) {
                        setDimensionRatioValue(strs[1])
                    }
                }
            } else if (it.contains(":")) {
                // Without a comma the reference side keeps its current value.
                setDimensionRatioValue(dimensionRatio)
            }
        }
    }

    fun setDimensionRatioSide(ratioSide: String?) {
        ratioSide?.also {
            if (it.isEmpty()) return@also
            // Only an exact single letter W, w, H or h changes the side; anything else leaves it
            // as it was.
            if (it.trim().length == 1) {
                if (it == "W" || it == "w") {
                    dimensionRatioSide = WIDTH
                }
                if (it == "H" || it == "h") {
                    dimensionRatioSide = HEIGHT
                }
            }
        }
    }

    fun setDimensionRatioValue(ratioValue: String?) {
        ratioValue?.also {
            if (it.isEmpty()) return@also
            val strs = it.split(":")
            // Parts that fail to parse, or that are not both positive, leave the previous ratio in
            // place.
            try {
                val widthRatio = strs[0].toFloat()
                val heightRatio = strs[1].toFloat()
                if (widthRatio > 0 && heightRatio > 0) {
                    dimensionRatioValue = abs(widthRatio / heightRatio)
                }
            } catch (e: NumberFormatException) {
            }
        }
    }

    fun getDimensionRatioValue(): Float {
        return dimensionRatioValue
    }

    fun getMeasurePoint(widthMeasureSpec: Int, heightMeasureSpec: Int): Point {
        val point = Point()
        if (dimensionRatioValue > 0) {
            // Only the spec sizes are read, not their modes: at 16:9 a width of 1080 gives a
            // height of 607, the fraction dropped by toInt.
            if (dimensionRatioSide == WIDTH) {
                point.x = View.MeasureSpec.getSize(widthMeasureSpec)
                point.y = (point.x / dimensionRatioValue).toInt()
            } else {
                point.y = View.MeasureSpec.getSize(heightMeasureSpec)
                point.x = (point.y * dimensionRatioValue).toInt()
            }
        }
        return point
    }
}
