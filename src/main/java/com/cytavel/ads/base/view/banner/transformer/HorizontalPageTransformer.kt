/*
 * Shrinks ViewPager pages toward mMinScale as they leave the centre, pivoting each on the edge
 * facing the centred page. Positions below -1 are clamped to -1 and those above 1 get the minimum
 * scale; the default scale of 1 shrinks nothing.
 */
package com.cytavel.ads.base.view.banner.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager

class HorizontalPageTransformer constructor(private val mMinScale: Float = 1f) : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        when {
            position <= 0f -> handleLeftPage(view, position.coerceAtLeast(-1f))
            position <= 1 -> handleRightPage(view, position)
            else -> handleInvisiblePage(view)
        }
    }

    private fun handleInvisiblePage(view: View) {
        val pageWidth = view.width
        view.pivotY = view.height.shr(1).toFloat()
        view.pivotX = (pageWidth.shr(1)).toFloat()
        view.scaleX = mMinScale
        view.scaleY = mMinScale
        view.pivotX = 0f
    }

    private fun handleLeftPage(view: View, position: Float) {
        val pageWidth = view.width
        view.pivotY = view.height.shr(1).toFloat()
        view.pivotX = (pageWidth.shr(1)).toFloat() //右移运算，给pivotX赋值
        // At mMinScale 0.8 and position -0.5 the scale is 0.8 + 0.2 × 0.5 = 0.9; the pivot moves
        // from the centre at 0 to the right edge at -1.
        val scaleFactor = mMinScale + (1 - mMinScale) * (1 + position)
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        view.pivotX = pageWidth * (DEFAULT_CENTER + (DEFAULT_CENTER * -position)) //移动pivotX轴心
    }

    private fun handleRightPage(view: View, position: Float) {
        val pageWidth = view.width
        view.pivotY = view.height.shr(1).toFloat()
        view.pivotX = (pageWidth.shr(1)).toFloat()
        val scaleFactor = mMinScale + (1 - mMinScale) * (1 - position)
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        // Mirrors the left case: at 0.5 the pivot is a quarter width from the left, reaching the
        // left edge at 1.
        view.pivotX = pageWidth * (DEFAULT_CENTER * (1 - position))
    }

    companion object {
        private const val DEFAULT_CENTER = 0.5f
    }
}
