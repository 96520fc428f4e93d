package com.cytavel.magiccube.widget.banner.listener

/** Told of a banner's page scrolls and selections, by index in the data. */
interface OnPageChangeListener {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)
}
