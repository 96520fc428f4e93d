/*
 * Pages a ViewPager through RecyclerView pages built by the caller, with each view serving as its
 * own page object. Because every item reports POSITION_NONE, notifyDataSetChanged makes the pager
 * drop and re-add all pages, so updateViews can replace the whole list. Before doing that, it
 * clears the listener's height cache, because that cache is keyed by position.
 */
package com.cytavel.library.lego.helper.grid.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

class GridViewPagerAdapter : PagerAdapter() {
    val pageViews: MutableList<RecyclerView> = mutableListOf()
    var listener: GridViewPagerListener? = null
    override fun getCount(): Int = pageViews.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pageViews[position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) container.removeView(obj)
    }

    override fun getItemPosition(any: Any): Int = POSITION_NONE

    fun updateViews(curViews: List<RecyclerView>) {
        listener?.clearHeights()
        pageViews.clear()
        pageViews.addAll(curViews)
        notifyDataSetChanged()
    }

    fun clearViews() {
        pageViews.clear()
        notifyDataSetChanged()
    }
}
