package com.cytavel.ui.layout

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout

/**
 * RelativeLayout whose content is clipped to rounded corners (radius in px).
 */
open class HMUIRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var radius = 0

    fun setRadius(radius: Int) {
        this.radius = radius
        if (radius > 0) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, this@HMUIRelativeLayout.radius.toFloat())
                }
            }
            clipToOutline = true
        } else {
            clipToOutline = false
        }
        invalidateOutline()
    }

    fun getRadius(): Int = radius
}
