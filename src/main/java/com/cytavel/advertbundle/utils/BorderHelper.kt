package com.cytavel.advertbundle.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounds a view's corners (clipping it to its outline) and draws a white border over it, whose
 * width and alpha the banners set; radius and width are in pixels.
 */
class BorderHelper(private val context: Context, private val view: View) {

    private var radius = 0f
    private var borderWidth = 0
    private var borderAlpha = 1f

    fun setRadius(radiusPx: Float) {
        radius = radiusPx
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        view.clipToOutline = radius > 0f
        applyBorder()
    }

    fun setBorderRadius(radiusPx: Int) = setRadius(radiusPx.toFloat())

    fun setBorderWidth(widthPx: Int) {
        borderWidth = widthPx
        applyBorder()
    }

    fun setBorderAlpha(alpha: Float) {
        borderAlpha = alpha
        applyBorder()
    }

    private fun applyBorder() {
        if (borderWidth <= 0) {
            view.foreground = null
            return
        }
        val color = Color.argb((borderAlpha * 255).toInt(), 255, 255, 255)
        view.foreground = GradientDrawable().apply {
            cornerRadius = radius
            setStroke(borderWidth, color)
        }
    }
}
