package com.cytavel.ads.base.view.banner.indicator

import android.view.View
import android.widget.RelativeLayout

/**
 * Page indicator of a banner: the banner adds its view (with its layout params) next to itself and
 * forwards the page count and paging events to it.
 */
interface Indicator {
    val view: View?

    val params: RelativeLayout.LayoutParams?

    fun initIndicatorCount(pagerCount: Int)

    fun onPageScrolled(position: Int, positionOffset: Float)

    fun onPageSelected(position: Int)
}
