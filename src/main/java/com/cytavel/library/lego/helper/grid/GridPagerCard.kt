/*
 * Shows a grid card as a one-page ViewPager. bindCard reveals the paged container, builds one
 * vertical grid RecyclerView with spacing and a TopEnterAdapter, hands it to a fresh
 * GridViewPagerAdapter, then measures the page to fix the pager's height. reportExposure later
 * reads the adapter of the page now shown, through the stored holder and pagerAdapter, and pushes
 * its items into helper, so it does nothing useful before bindCard has run.
 */
package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerAdapter
import com.cytavel.library.lego.helper.grid.adapter.SpaceItemDecoration
import com.cytavel.library.lego.helper.grid.adapter.TopEnterAdapter
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.publicbundle.logger.Logger2

class GridPagerCard(pageKey: String, cardKey: String) :
    BaseGridCard(pageKey, cardKey) {
    private var pagerAdapter: GridViewPagerAdapter? = null
    /**
     * Kept from the last bind so reportExposure can read the pager's current item.
     */
    private var holder: AbsGridCard.VH? = null;
    override val cardType: Int
        get() = 3
    override fun bindCard(context: Context?, holder: AbsGridCard.VH?, entity: GridListEntity?) {
        holder ?: return
        context ?: return
        this.holder = holder
        holder.contentPageStyle?.visibility = View.VISIBLE
        holder.pagerIndicator?.visibility = View.GONE
        holder.scrollStyle?.visibility = View.GONE
        // A new adapter on every bind, so pages from an earlier bind are dropped.
        pagerAdapter = GridViewPagerAdapter()
        holder.viewPager?.adapter = pagerAdapter
        var emptyHeight = 0
        val column = entity?.column?.toInt() ?: 0
        val list = ArrayList<RecyclerView>()
        val recyclerView = RecyclerView(context).apply {
            layoutParams = ViewPager.LayoutParams()
            layoutManager = GridLayoutManager(context, column, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                SpaceItemDecoration(
                    context,
                    entity?.extensionStyle?.lineSpacing,
                    entity?.extensionStyle?.columnSpacing
                )
            )
            itemAnimator = null
            adapter = TopEnterAdapter(cardKey, context, (entity?.extensionStyle), helper).apply {
                this.setData(entity?.items)
            }
        }
        list.add(recyclerView)
        pagerAdapter?.updateViews(list)
        // measure(0, 0) passes an UNSPECIFIED spec, so each page reports its natural content
        // height. The tallest page wins: pages of 120 and 200 px give 200.
        list.forEach{
            it.measure(0, 0)
            emptyHeight = Math.max(emptyHeight, it.measuredHeight)
        }
        // A zero height leaves the pager's existing layout params in place.
        if (emptyHeight > 0) {
            holder.viewPager?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, emptyHeight)
        }
    }

    /**
     * position is only logged; the page comes from the pager's current item.
     */
    override fun reportExposure(position: Int) {
        Logger2.log("GridLog", "onValidExpose.position:${position}")
        val adapter = findCurrentAdapter()
        val list = adapter?.items
        // Cleared first so helper holds only the shown page's items.
        helper?.clearItems()
        helper?.updateItems(list)
    }

    private fun findCurrentAdapter(): TopEnterAdapter? {
        val position = holder?.viewPager?.currentItem ?: return null
        // Guards against a current item with no built page, e.g. currentItem 1 with one page gives
        // null.
        return if (position < (pagerAdapter?.pageViews?.size ?: 0)) (pagerAdapter?.pageViews
            ?.get(position)?.adapter as? TopEnterAdapter)
        else null
    }
}
