/*
 * Keeps a horizontal tab RecyclerView and a ViewPager in step. The constructor adds edge and
 * spacing decorations, attaches a centre-gravity snap helper and registers itself as a listener on
 * both views. When the list snaps to an item, onSnap jumps the pager to that page without
 * animation. When the pager selects a page, onPageSelected smooth-scrolls the snap helper to the
 * matching item. On every scroll, onScrolled enlarges the snapped item to 1.5x and clears its
 * overlay, and resets every other visible item to normal size with overlay alpha 0.2.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.view.Gravity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hello.rover.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.EdgeItemDecoration
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.GravitySnapHelper
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.ItemSpaceDecoration

/**
 * 集合RecyclerView 和 viewpager 的交互
 */
class RecyclerViewPagerHelper(
    recyclerView: RecyclerView,
    private val viewPager: ViewPager
) : RecyclerView.OnScrollListener(), ViewPager.OnPageChangeListener, GravitySnapHelper.SnapListener{

    /**
     * Passing this as the last argument makes this helper the SnapListener, so snaps call back
     * into onSnap.
     */
    private val snapHelper = GravitySnapHelper(Gravity.CENTER , true , this)

    private var enabled = true

    init {
        recyclerView.addItemDecoration(EdgeItemDecoration())
        recyclerView.addItemDecoration(ItemSpaceDecoration(20))
        snapHelper.setSnapToPadding(true)
        snapHelper.attachToRecyclerView(recyclerView)
        viewPager.addOnPageChangeListener(this)
        recyclerView.addOnScrollListener(this)
    }

    fun getSnapHelper() = snapHelper

    fun setEnabled(enabled: Boolean){
        this.enabled = enabled
    }

    fun isEnabled() = enabled

    override fun onSnap(position: Int) {
        viewPager.setCurrentItem(position, false)
    }

    fun scrollToPage(position: Int){
        viewPager.setCurrentItem(position, false)
    }

    private fun smoothScrollToPage(helper: RecyclerViewPagerHelper , p: Int) {
        helper.getSnapHelper().smoothScrollToPosition(p)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * Posting runs the tab scroll after the current page-change dispatch returns rather than
     * inside it.
     */
    override fun onPageSelected(position: Int) {
        viewPager.post {
            smoothScrollToPage(this , position)
        }
    }

    /**
     * All attached children are reset first, then only the current snap view is highlighted, so at
     * most one item stands out. Every item layout must contain R.id.alphaView, because
     * findViewById is dereferenced directly.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        var i = 0
        val childCount = recyclerView.childCount
        // The do-while is guarded by childCount > 0, so an empty list touches no views.
        if (childCount > 0) {
            do {
                val childAt = recyclerView.getChildAt(i++)
                childAt.scaleX = 1F
                childAt.scaleY = 1F
                childAt.findViewById<ImageView>(R.id.alphaView).alpha = 0.2F
            } while (i < childCount)
        }
        // With no layout manager or no snap view, no item is enlarged after the reset.
        val findSnapView = recyclerView.layoutManager?.let { snapHelper.findSnapView(it) }
        findSnapView?.apply {
            scaleX = 1.5F
            scaleY = 1.5F
            findViewById<ImageView>(R.id.alphaView).alpha = 0F
        }
    }

}
