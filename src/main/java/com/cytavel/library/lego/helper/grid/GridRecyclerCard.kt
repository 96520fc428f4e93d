/*
 * Binds a grid card into a RecyclerView in one of two layouts: a vertical grid when the entity
 * fits one page, or a horizontal grid with a scrollbar indicator when it spans several. Each bind
 * installs a fresh TopEnterAdapter, keeps any item decoration already present, swaps the scroll
 * listener and sets the item data last. The scroll listener and reportExposure share one method:
 * take the completely visible positions from the GridLayoutManager, slice that range out of the
 * adapter's items and hand it to the adapter's tracker. reportExposure clears the tracker first,
 * while the scroll path only adds. Both rely on the holder stored by bindCard.
 */
package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.adapter.SpaceItemDecoration
import com.cytavel.library.lego.helper.grid.adapter.TopEnterAdapter
import com.cytavel.library.lego.helper.grid.helper.GridScreenUtils
import com.cytavel.library.lego.helper.grid.model.GridListEntity

class GridRecyclerCard(pageKey: String, cardKey: String) :
    BaseGridCard(pageKey, cardKey) {
    /**
     * Stored so the scroll listener and reportExposure reach the bound RecyclerView.
     */
    private var holder: AbsGridCard.VH? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    override val cardType: Int
        get() = 1
    override fun bindCard(context: Context?, holder: AbsGridCard.VH?, entity: GridListEntity?) {
        holder ?: return
        context ?: return
        this.holder = holder
        holder.contentPageStyle?.visibility = View.GONE
        holder.scrollStyle?.visibility = View.VISIBLE
        //1. 如果能展示在一页，自动把column设置为实际item的数量
        if (entity?.isSinglePage() == true) {
            // A null column falls back to 4 spans.
            val column = entity.column?.toInt() ?: 4
            // Only when alignMode is 1 and the items fit one row does the span count shrink to the
            // item count, e.g. 3 items with column 4 gives 3 equal spans; no items keeps the
            // column.
            if ((entity.alignMode == 1) && (entity.items?.size ?: 0) in 1..column) {
                holder.recyclerView?.layoutManager = GridLayoutManager(context, entity.items?.size ?: 0, LinearLayoutManager.VERTICAL, false)
                // Writes the item count back into the shared extensionStyle that TopEnterAdapter
                // receives, e.g. 3 items set column to 3f.
                entity.extensionStyle?.column = (entity.items?.size?.toFloat() ?: 0f)
            } else {
                holder.recyclerView?.layoutManager = GridLayoutManager(context, column, LinearLayoutManager.VERTICAL, false)
            }
            // Added only when no decoration exists, so rebinding does not stack spacing. A
            // decoration kept from an earlier bind keeps that bind's spacing values.
            if (holder.recyclerView?.itemDecorationCount == 0) {
                holder.recyclerView?.addItemDecoration(
                    SpaceItemDecoration(
                        context,
                        entity.extensionStyle?.lineSpacing,
                        entity.extensionStyle?.columnSpacing
                    )
                )
            }
            // The adapter starts empty; data is set at the end of bindCard, after the listener is
            // attached.
            holder.recyclerView?.adapter = TopEnterAdapter(cardKey, context, (entity.extensionStyle), helper)
            holder.recyclerView?.itemAnimator = null
            holder.scrollbarIndicator?.visibility = View.GONE
        } else if (entity?.isMultiPage() == true) {
            //底部指示器
            holder.recyclerView?.layoutManager =
                GridLayoutManager(context, entity.row?.toInt() ?: 1, LinearLayoutManager.HORIZONTAL, false)
            // With HORIZONTAL orientation the span count set above is the row count, so items fill
            // top to bottom, then move right. For example, row 2 with 7 items gives 4 columns, the
            // last half full. A null row gives a single row.
            if (holder.recyclerView?.itemDecorationCount == 0) {
                holder.recyclerView?.addItemDecoration(
                    SpaceItemDecoration(
                        context,
                        entity.extensionStyle?.lineSpacing,
                        entity.extensionStyle?.columnSpacing
                    )
                )
            }
            holder.recyclerView?.adapter = TopEnterAdapter(cardKey, context, entity.extensionStyle, helper)
            holder.recyclerView?.itemAnimator = null
            // The indicator shows only in the multi-page layout and tracks the scroll of this
            // RecyclerView.
            holder.scrollbarIndicator?.visibility = View.VISIBLE
            holder.scrollbarIndicator?.setConfig(entity.extensionStyle?.indicatorUnselectedColor, entity.extensionStyle?.indicatorSelectedColor)
            holder.scrollbarIndicator?.bindRecycleView(holder.recyclerView)
            // The top margin is set only when the params support margins. The value scaled by
            // GridScreenUtils is truncated by toInt.
            if (holder.scrollbarIndicator?.layoutParams is ViewGroup.MarginLayoutParams) {
                val p = holder.scrollbarIndicator?.layoutParams as ViewGroup.MarginLayoutParams
                p.topMargin = GridScreenUtils.scaleFloat(entity.extensionStyle?.indicatorSpacing, context).toInt()
            }
        }
        // The listener added on the previous bind is removed first, so a rebound holder runs one
        // exposure update.
        scrollListener?.let { holder.recyclerView?.removeOnScrollListener(it) }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Acts only once scrolling settles to idle, not on every state change.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only fully visible items count; partly clipped edge items are left out. For
                    // example, items 2 to 9 fully shown give first 2 and last 9.
                    val firstVisibleItems = (this@GridRecyclerCard.holder?.recyclerView?.layoutManager as? GridLayoutManager)?.findFirstCompletelyVisibleItemPosition()?: RecyclerView.NO_POSITION
                    val lastVisibleItems = (this@GridRecyclerCard.holder?.recyclerView?.layoutManager as? GridLayoutManager)?.findLastCompletelyVisibleItemPosition()?: RecyclerView.NO_POSITION
                    if (firstVisibleItems != RecyclerView.NO_POSITION && lastVisibleItems != RecyclerView.NO_POSITION) {
                        val adapter = (recyclerView.adapter as? TopEnterAdapter)
                        // Skips positions beyond the item list. subList's end is exclusive, hence
                        // the +1: 2..9 yields 8 items.
                        if (adapter != null && firstVisibleItems <= lastVisibleItems && lastVisibleItems < adapter.items.size){
                            val stringListEntities = adapter.items.subList(firstVisibleItems, lastVisibleItems + 1)
                            // Adds without clearing, so the tracker builds up items seen across
                            // scrolls.
                            adapter.tracker?.updateItems(stringListEntities)
                        }

                    }
                }
            }
        }
        // Kept so the next bindCard can remove this listener.
        scrollListener = listener
        holder.recyclerView?.addOnScrollListener(listener)
        (holder.recyclerView?.adapter as TopEnterAdapter).setData(entity?.items)
    }

    /**
     * position is unused; the range comes from what is fully visible now.
     */
    override fun reportExposure(position: Int) {
        //记录第一个和最后一个的索引
        //拿出firstVisibleItem、lastVisibleItem,从列表里截取子集
        val firstVisibleItems = (this@GridRecyclerCard.holder?.recyclerView?.layoutManager as? GridLayoutManager)?.findFirstCompletelyVisibleItemPosition()?: RecyclerView.NO_POSITION
        val lastVisibleItems = (this@GridRecyclerCard.holder?.recyclerView?.layoutManager as? GridLayoutManager)?.findLastCompletelyVisibleItemPosition()?: RecyclerView.NO_POSITION
        if (firstVisibleItems != RecyclerView.NO_POSITION && lastVisibleItems != RecyclerView.NO_POSITION) {
            val adapter = (holder?.recyclerView?.adapter as? TopEnterAdapter)
            if (adapter != null && firstVisibleItems <= lastVisibleItems && lastVisibleItems < adapter.items.size){
                val stringListEntities = adapter.items.subList(firstVisibleItems, lastVisibleItems + 1)
                // Cleared first so the tracker holds exactly the current visible range.
                adapter.tracker?.clearItems()
                adapter.tracker?.updateItems(stringListEntities)
            }
        }
    }


}
