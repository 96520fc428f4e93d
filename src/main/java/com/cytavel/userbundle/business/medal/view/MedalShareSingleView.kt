/*
 * Inflates the single-medal share layout and always measures itself at a fixed 375 by 667 design
 * size, ignoring the parent's measure specs, so the share image has the same proportions on every
 * screen.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.hello.rover.R
import com.cytavel.publicbundle.util.DensityUtils

class MedalShareSingleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Design width and height, passed through DensityUtils.dpToPx on every measure pass to build
     * EXACTLY specs for both axes.
     */
    private var uiWidth = 375f
    private var uiHeight = 667f

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_single_share_image, this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val actualWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
            DensityUtils.dpToPx(context, uiWidth),
            MeasureSpec.EXACTLY
        )
        val actualHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
            DensityUtils.dpToPx(context, uiHeight),
            MeasureSpec.EXACTLY
        )
        super.onMeasure(actualWidthMeasureSpec, actualHeightMeasureSpec)
    }
}
