/*
 * Gives a view a circular outline, the largest circle centered in its bounds, for use as its
 * ViewOutlineProvider.
 */
package com.cytavel.ads.provider

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 居中的圆形轮廓
 */
class OvalViewOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val rect = Rect()
        // The view's full width and height are used, and the oval is placed at
        // the view's local origin.
        rect.set(0, 0, view.width, view.height)
        outline.setOval(getOvalRect(rect))
    }

    private fun getOvalRect(rect: Rect): Rect {
        val width = rect.right - rect.left
        val height = rect.bottom - rect.top
        val rectLeft: Int
        val rectTop: Int
        val rectRight: Int
        val rectBottom: Int
        // The square has the shorter side and is centered along the longer one. 200 by 100 gives
        // (50, 0, 150, 100), and integer halving drops an odd pixel, so 201 by 101 also gives a
        // 100-pixel square.
        if (width > height) {
            rectLeft = width / 2 - height / 2
            rectTop = 0
            rectRight = width / 2 + height / 2
            rectBottom = height / 2 * 2
        } else {
            rectLeft = 0
            rectTop = height / 2 - width / 2
            rectRight = width / 2 * 2
            rectBottom = height / 2 + width / 2
        }
        return Rect(rectLeft, rectTop, rectRight, rectBottom)
    }
}
