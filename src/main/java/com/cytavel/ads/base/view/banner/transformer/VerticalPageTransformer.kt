package com.cytavel.ads.base.view.banner.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager

class VerticalPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.alpha = 0F
        } else if (position <= 1) { // [-1,1]
            view.alpha = 1F
            // Cancels the pager's horizontal slide, so pages move vertically and not sideways.
            view.translationX = view.width * -position
            val yPosition = position * view.height
            view.translationY = yPosition
        } else {
            // This page is way off-screen to the right.
            view.alpha = 0F
        }
    }
}
