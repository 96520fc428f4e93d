/*
 * Resizes a ViewPager to fit its pages as the user swipes. Each page height is measured the first
 * time it is needed and cached by position, and the adapter clears this cache when its pages
 * change. While an offset is in progress, the height is blended between the current page and the
 * next one; when the offset returns to zero, the pager takes the height of the page it rests on.
 */
package com.cytavel.library.lego.helper.grid.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

class GridViewPagerListener(
    val viewPager: ViewPager?,
    val pagerAdapter: GridViewPagerAdapter?,
    val vgContent: ViewGroup?,
    val vgBackground: ViewGroup?,
) : ViewPager.OnPageChangeListener {

    /**
     * Updated only when the offset is zero, and applyCurrentHeight sizes the pager for this page.
     */
    var currentPosition: Int = 0
    private var settledPosition: Int = RecyclerView.NO_POSITION
    private var lastOffset: Float = 0f
    private val pageHeights = SparseArray<Int>()

    init {
        // Registering with the adapter lets updateViews clear the cached heights whenever the page
        // list is replaced.
        pagerAdapter?.listener = this
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positionOffset == 0f) {
            settledPosition = RecyclerView.NO_POSITION
            currentPosition = position
            applyCurrentHeight()
        } else {
            val count = pagerAdapter?.count ?: 0
            // On the last page there is no next page, so nextPosition stays equal to position and
            // no blending happens.
            val nextPosition = if (position < count - 1) {
                position + 1

            } else {
                position
            }
            if (nextPosition > position) {
                interpolateHeight(position, nextPosition, positionOffset)
            }
        }
        lastOffset = positionOffset
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    fun applyCurrentHeight() {
        val newHeight = getPageHeight(currentPosition)
        if (newHeight > 0) {
            viewPager?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                newHeight,
            )
        }
    }

    private fun interpolateHeight(startPosition: Int, endPosition: Int, offset: Float) {
        if (startPosition < 0) return
        if (endPosition < 0) return
        val startHeight = getPageHeight(startPosition)
        if (startHeight <= 0) return
        val endHeight = getPageHeight(endPosition)
        if (endHeight <= 0) return
        if (endHeight == startHeight) return
        // Linear blend: heights 400 and 600 at offset 0.25 give 400 + 200 × 0.25 = 450.
        val newHeight = startHeight + (endHeight - startHeight) * offset
        if (newHeight > 0) {
            viewPager?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                newHeight.toInt(),
            )
        }
    }

    private fun getPageHeight(i: Int): Int {
        if (i < 0) return 0
        val pageHeight: Int = pageHeights.get(i, 0)
        // A zero in the cache means not measured yet, so a page that measures as zero is measured
        // again on each call.
        return if (pageHeight <= 0) {
            measurePageHeight(i)
        } else {
            pageHeight
        }
    }

    private fun measurePageHeight(i: Int): Int {
        if (i < 0) return 0
        if ((pagerAdapter?.count ?: 0) <= 0) return 0
        val maxPosition = (pagerAdapter?.count ?: 0) - 1
        if (i <= maxPosition) {
            val pageView = pagerAdapter?.pageViews?.get(i)
            // UNSPECIFIED lets the page report its full content height, without any limit from the
            // pager.
            pageView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val height = pageView?.measuredHeight
            pageHeights.put(i, height)
            return height ?: 0

        } else {
            return 0
        }
    }

    fun clearHeights() {
        pageHeights.clear()
    }
}
