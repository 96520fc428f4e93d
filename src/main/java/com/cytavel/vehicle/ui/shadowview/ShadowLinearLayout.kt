package com.cytavel.vehicle.ui.shadowview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * LinearLayout that casts a shadow of the given elevation; 0 draws none.
 */
class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Elevation in pixels. */
    fun setShadowElevation(elevation: Int) {
        this.elevation = elevation.toFloat()
    }
}
