/*
 * Scrolls a NestedScrollView just far enough to show the bottom edge of one RecyclerView item. The
 * work runs inside the block given to AsyncUtils.runOnMainThread.
 */
package com.cytavel.allpay.utils

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 滚动工具类，提供滚动到指定位置的功能
 */
object ScrollUtils {
    /**
     * 滚动到指定位置
     * @param scrollView NestedScrollView 实例
     * @param rv RecyclerView 实例
     * @param adapterPosition RecyclerView 在 Adapter 中的下标
     */
    fun scrollToPosition(scrollView: NestedScrollView?, rv: RecyclerView?, adapterPosition: Int) {
        AsyncUtils.runOnMainThread {
            if (scrollView == null || rv == null) return@runOnMainThread
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return@runOnMainThread
            // findViewByPosition only finds children that are currently laid out, so an item that
            // is not bound yet is logged and skipped.
            val targetView = layoutManager.findViewByPosition(adapterPosition)

            if (targetView == null) {
                PayLogger.warn("scrollToPosition rv 没有找到 childSize=${rv.childCount} position=$adapterPosition view")
                return@runOnMainThread
            }

            val targetLocation = IntArray(2)
            targetView.getLocationInWindow(targetLocation)
            val scrollViewLocation = IntArray(2)
            scrollView.getLocationInWindow(scrollViewLocation)

            // Subtracting the two window positions measures the item bottom from the scroll view
            // top: item at y=900, scroll view at y=100, height 200 gives 1000.
            val targetBottom =
                targetLocation[1] - scrollViewLocation[1] + targetView.height
            val scrollViewHeight = scrollView.height
            if (targetBottom > scrollViewHeight) {
                // Adding the current scrollY turns the overflow into an absolute offset:
                // targetBottom 1000, height 800, scrollY 50 scrolls to 250. A fully visible item
                // causes no scroll.
                val scrollY = targetBottom - scrollViewHeight + scrollView.scrollY
                scrollView.smoothScrollTo(0, scrollY)
                PayLogger.debug(
                    "scrollToPosition scrollY=$scrollY targetBottom=$targetBottom scrollViewHeight=$scrollViewHeight"
                )
            }
        }
    }
}
