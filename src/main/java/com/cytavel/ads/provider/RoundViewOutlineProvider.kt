/*
 * Gives a view a rounded-rectangle outline with a fixed corner radius, extended by padding pixels
 * on every side.
 */
package com.cytavel.ads.provider

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class RoundViewOutlineProvider(var radius: Float, var padding: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(Rect(-padding, -padding, view.width + padding, view.height + padding), radius)
    }
}
