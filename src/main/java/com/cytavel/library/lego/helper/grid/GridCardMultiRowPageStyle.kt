/*
 * Renders a grid card as horizontal pages of grids. bindCard shows the paged container and slices
 * the entity's items into page-sized chunks. For each chunk it builds one RecyclerView with a
 * GridLayoutManager and a TopEnterAdapter, then loads them into a ViewPager through a new
 * GridViewPagerAdapter. Every bind attaches two page-change listeners: a GridViewPagerListener and
 * a ValidExposeListener, which passes the newly selected page's items to the tracker. The last
 * bound holder and pager adapter stay in fields so reportExposure can later find the current
 * page's items, and before any bind it reports nothing.
 */
package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerAdapter
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerListener
import com.cytavel.library.lego.helper.grid.adapter.SpaceItemDecoration
import com.cytavel.library.lego.helper.grid.adapter.TopEnterAdapter
import com.cytavel.library.lego.helper.grid.helper.GridScreenUtils
import com.cytavel.library.lego.helper.grid.helper.GridTracker
import com.cytavel.library.lego.helper.grid.model.GridListEntity

internal class GridCardMultiRowPageStyle(pageKey: String, cardKey: String) : BaseGridCard(pageKey, cardKey) {

    /**
     * Holder from the latest bindCard. currentAdapter reads its ViewPager, so reportExposure finds
     * nothing until a bind has run.
     */
    var viewHolder: AbsGridCard.VH? = null
    /**
     * Replaced with a new instance on every setupPages. ValidExposeListener and currentAdapter
     * look up page views through it.
     */
    var adapter: GridViewPagerAdapter? = null
    /**
     * Both listener fields are kept so the next bind can detach them from the reused ViewPager
     * before attaching new ones.
     */
    var pagerListener: GridViewPagerListener? = null
    private var exposeListener: ValidExposeListener? = null

    /**
     * Reports exposure for a page when the pager selects it, finding that page's TopEnterAdapter
     * through the GridViewPagerAdapter it was given.
     */
    internal class ValidExposeListener(var helper: GridTracker?, var adapters: GridViewPagerAdapter?) : ViewPager.OnPageChangeListener {
        /**
         * Starts at -1 so the first selection, even of page 0, passes the change check, and
         * selecting the same index again is ignored.
         */
        var lastPosition = -1
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            if (lastPosition != position) {
                lastPosition = position
                notifySelected(position)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        /**
         * If the position has no TopEnterAdapter, updateItems receives null.
         */
        private fun notifySelected(position: Int) {
            val adapter = getAdapterAt(position)
            val list = adapter?.items
            helper?.updateItems(list)
        }

        /**
         * Returns null in three cases: the pager adapter or its page list is missing, the position
         * is not below the page count (for example position 3 of 3 pages), or that page's
         * RecyclerView adapter is not a TopEnterAdapter.
         */
        private fun getAdapterAt(position: Int): TopEnterAdapter? {
            var count = 0
            val pagerAdapter = adapters
            val pageViews = pagerAdapter?.pageViews
            if (pageViews != null) {
                count = pageViews.size
            }
            var topAdapter: TopEnterAdapter? = null
            if (position < count) {
                val target = adapters?.pageViews?.get(position)
                val recyclerAdapter = target?.adapter
                if (recyclerAdapter is TopEnterAdapter) {
                    topAdapter = recyclerAdapter
                }
            }
            return topAdapter
        }
    }

    override val cardType: Int get() {
        return 0
    }

    /**
     * A null holder leaves everything untouched. With a null context, setupPages stops early but
     * setupIndicator still runs.
     */
    override fun bindCard(context: Context?, holder: AbsGridCard.VH?, entity: GridListEntity?) {
        if (holder != null) {
            viewHolder = holder
            holder.contentPageStyle?.visibility = View.VISIBLE
            holder.scrollStyle?.visibility = View.GONE
            setupPages(holder, entity, context)
            setupIndicator(holder, entity, context)
        }
    }

    private fun setupPages(holder: AbsGridCard.VH, entity: GridListEntity?, context: Context?) {
        if (context == null) {
            return
        }
        // Missing entity values fall back to 0, so a null entity produces no pages and the pager
        // gets an empty list.
        val itemNum = if (entity?.items == null) 0 else entity.items!!.size
        val columnNum = entity?.column?.toInt() ?: 0
        val pageCount = entity?.getPageCount() ?: 0
        val onePageSize = entity?.getPageSize() ?: 0
        val hasTail = if (entity != null && entity.hasTail()) 1 else 0
        val adapterList = arrayListOf<RecyclerView>()
        // When the entity has a tail, one extra page is created after the pageCount item pages.
        val initNum = pageCount + hasTail
        if (initNum > 0) {
            var i = 0
            var nextIndex: Int
            do {
                nextIndex = i + 1
                // Pages slice items by index: with 10 items and 4 per page, i=2 gives startItem 8
                // and endItem min(12, 10) = 10, so the page holds items 8 and 9.
                val startItem = i * onePageSize
                // Last page may hold fewer items than a full page
                val endItem = Math.min(nextIndex * onePageSize, itemNum)
                // subList is a view backed by the entity's item list, not a copy.
                val itemList = entity?.items?.subList(startItem, endItem)

                val recyclerView = RecyclerView(context)
                val viewParams = ViewPager.LayoutParams()
                recyclerView.layoutParams = viewParams

                var layoutManager = GridLayoutManager(context, columnNum, GridLayoutManager.VERTICAL, false)
                // 居中对齐
                if (entity?.alignMode == 1
                        && (itemList?.size ?: 0) <= columnNum) {
                    // With alignMode 1 and a short page, the span count becomes the page's item
                    // count. For example, 2 items under 4 columns gives 2 spans, so the items
                    // split the row instead of leaving empty columns. The count is also written
                    // into the entity's extension style.
                    layoutManager = GridLayoutManager(context, itemList?.size ?: 0, GridLayoutManager.VERTICAL, false)
                    // Center align
                    entity?.extensionStyle?.column = (itemList?.size ?: 0).toFloat()
                }
                recyclerView.layoutManager = layoutManager
                val lineSpace = entity?.extensionStyle?.lineSpacing
                val columnSpace = entity?.extensionStyle?.columnSpacing
                val decoration = SpaceItemDecoration(context, lineSpace, columnSpace)
                recyclerView.addItemDecoration(decoration)
                // Item animations are turned off for this page's grid.
                recyclerView.itemAnimator = null
                // Receives the same extension style, including any column value overwritten above
                // for a short centered page.
                val adapter = TopEnterAdapter(cardKey, context, entity?.extensionStyle, helper)
                adapter.setData(itemList)
                recyclerView.adapter = adapter
                adapterList.add(recyclerView)
                i = nextIndex
            } while (nextIndex < initNum)
        }
        // A fresh pager adapter per bind, so page views from the previous bind are no longer
        // referenced here.
        adapter = GridViewPagerAdapter()
        val viewPager = holder.viewPager
        val pagerAdapter = adapter
        val cardView = holder.content
        val bgView = holder.background
        // The listeners from the previous bind are removed before the new ones are added.
        pagerListener?.let { viewPager?.removeOnPageChangeListener(it) }
        exposeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        // Both listeners are built against the new adapter, so their page lookups see only this
        // bind's pages.
        pagerListener = GridViewPagerListener(viewPager, pagerAdapter, cardView, bgView)
        viewPager?.addOnPageChangeListener(pagerListener!!)
        exposeListener = ValidExposeListener(helper, adapter)
        holder.viewPager?.addOnPageChangeListener(exposeListener!!)
        // The adapter is attached before updateViews fills it, and the height adjustment runs
        // last, once the page views are in place.
        holder.viewPager?.adapter = adapter
        adapter?.updateViews(adapterList)
        adapter?.listener?.applyCurrentHeight()
    }

    /**
     * If the entity is neither single-page nor multi-page, the indicator's visibility stays as it
     * was.
     */
    private fun setupIndicator(holder: AbsGridCard.VH, entity: GridListEntity?, context: Context?) {
        if (entity?.isSinglePage() == true) {
            holder.pagerIndicator?.visibility = View.GONE
        } else if (entity?.isMultiPage() == true) {
            holder.pagerIndicator?.visibility = View.VISIBLE
            val viewPager = holder.viewPager
            if (viewPager != null) {
                holder.pagerIndicator?.attachToPager(viewPager)
            }
            // Color.parseColor throws on an unparseable string. The catch prints the error and
            // skips the remaining steps, so a bad selected color also leaves the unselected color
            // and the margin unset.
            try {
                if (!TextUtils.isEmpty(entity.extensionStyle?.indicatorSelectedColor)) {
                    holder.pagerIndicator?.selectedDotColor = Color.parseColor(entity.extensionStyle?.indicatorSelectedColor)
                }
                if (!TextUtils.isEmpty(entity.extensionStyle?.indicatorUnselectedColor)) {
                    holder.pagerIndicator?.dotColor = Color.parseColor(entity.extensionStyle?.indicatorUnselectedColor)
                }
                if (holder.pagerIndicator?.layoutParams is ViewGroup.MarginLayoutParams) {
                    val layoutParams = holder.pagerIndicator?.layoutParams as? ViewGroup.MarginLayoutParams
                    if (layoutParams != null) {
                        // indicatorSpacing is scaled through GridScreenUtils and truncated to an
                        // Int for the top margin.
                        layoutParams.topMargin = GridScreenUtils.scaleFloat(entity.extensionStyle?.indicatorSpacing, context).toInt()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reports the page the ViewPager currently shows, not a page looked up by position. It stops
     * when there is no current TopEnterAdapter; otherwise it clears the tracker before adding this
     * page's items.
     */
    override fun reportExposure(position: Int) {
        val adapter = currentAdapter
        val list = adapter?.items
        if (list == null) {
            return
        }
        helper?.clearItems()
        helper?.updateItems(list)
    }

    /**
     * Resolves the ViewPager's current item to that page's TopEnterAdapter. It returns null if
     * there is no bound holder, no pager adapter, no page at that index, or no TopEnterAdapter on
     * that page.
     */
    private val currentAdapter: TopEnterAdapter?
        get() {
            var topAdapter: TopEnterAdapter? = null
            val viewPager = viewHolder?.viewPager ?: return null
            val curIndex = viewPager.currentItem
            var count = 0
            val pagerAdapter = adapter
            if (pagerAdapter != null) {
                val pageViews = pagerAdapter.pageViews
                if (pageViews != null) {
                    count = pageViews.size
                }
                if (curIndex < count) {
                    val view = adapter?.pageViews?.get(curIndex)
                    val adapter = view?.adapter
                    if (adapter is TopEnterAdapter) {
                        topAdapter = adapter
                    }
                }
            }
            return topAdapter
        }
}
