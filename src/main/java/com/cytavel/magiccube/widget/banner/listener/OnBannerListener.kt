package com.cytavel.magiccube.widget.banner.listener

/** Told of a tap on a banner page: its data and its index in the data. */
fun interface OnBannerListener<T> {
    fun OnBannerClick(data: T?, position: Int)
}
