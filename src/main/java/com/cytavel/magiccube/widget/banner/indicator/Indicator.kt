package com.cytavel.magiccube.widget.banner.indicator

import android.view.View

/** The page marks of a banner: told the page count and the selected page. */
interface Indicator {
    fun getIndicatorView(): View

    val indicatorConfig: IndicatorConfig

    fun onPageChanged(count: Int, currentPosition: Int)

    fun onPageSelected(position: Int)
}
