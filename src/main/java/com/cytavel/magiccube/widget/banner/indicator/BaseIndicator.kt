package com.cytavel.magiccube.widget.banner.indicator

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** An indicator drawn as a row of marks; subclasses draw the marks. */
abstract class BaseIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Indicator {

    override val indicatorConfig = IndicatorConfig()

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getIndicatorView(): View = this

    override fun onPageChanged(count: Int, currentPosition: Int) {
        indicatorConfig.indicatorSize = count
        indicatorConfig.currentPosition = currentPosition
        requestLayout()
    }

    override fun onPageSelected(position: Int) {
        indicatorConfig.currentPosition = position
        invalidate()
    }
}
