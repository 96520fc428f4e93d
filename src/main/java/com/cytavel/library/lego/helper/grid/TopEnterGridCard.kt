/*
 * Binds a card as a single horizontally scrolling row and reports which items are fully on screen.
 * bindCard stores the holder, installs a new TopEnterAdapter that shares the base tracker, and
 * replaces its scroll listener. Each time scrolling comes to rest, the listener passes the fully
 * visible slice of the adapter's items to the adapter's tracker. reportExposure computes the same
 * slice from the stored holder, but clears the tracker first.
 */
package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.adapter.SpaceItemDecoration
import com.cytavel.library.lego.helper.grid.adapter.TopEnterAdapter
import com.cytavel.library.lego.helper.grid.model.GridListEntity

class TopEnterGridCard(
    pageKey: String,
    cardKey: String,
) : BaseGridCard(pageKey, cardKey) {

    override val cardType: Int
        get() = 2

    /**
     * Set by bindCard and read later by the scroll listener and reportExposure, so both act on the
     * most recently bound holder.
     */
    var holder: AbsGridCard.VH? = null

    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun bindCard(context: Context?, vh: AbsGridCard.VH?, entity: GridListEntity?) {
        if (vh == null) return
        val ctx = context ?: return
        holder = vh

        vh.contentPageStyle?.visibility = View.GONE
        vh.scrollStyle?.visibility = View.VISIBLE
        // One span on a horizontal grid gives a single row that scrolls sideways.
        vh.recyclerView?.layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)

        // Added only when the list has no decoration yet, so a reused list does not stack spacing.
        if (vh.recyclerView?.itemDecorationCount == 0) {
            vh.recyclerView?.addItemDecoration(
                SpaceItemDecoration(
                    context,
                    entity?.extensionStyle?.lineSpacing,
                    entity?.extensionStyle?.columnSpacing,
                )
            )
        }
        vh.recyclerView?.itemAnimator = null

        // A new adapter is made on every bind, and it is given the base helper, so item tracking
        // goes to the tracker the host is attached to.
        vh.recyclerView?.adapter = TopEnterAdapter(cardKey, ctx, entity?.extensionStyle, helper)
        // The listener from the previous bind is removed first, so rebinding the same view
        // leaves only one listener reporting.
        scrollListener?.let { vh.recyclerView?.removeOnScrollListener(it) }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a scroll that has come to rest reports, so frames during dragging and
                // settling are skipped.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    val startPosition =
                        (holder?.recyclerView?.layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition()
                    val endPosition =
                        (holder?.recyclerView?.layoutManager as GridLayoutManager).findLastCompletelyVisibleItemPosition()
                    // NO_POSITION means no item is fully visible, for example in an empty list, so
                    // nothing is reported.
                    if (startPosition != RecyclerView.NO_POSITION && endPosition != RecyclerView.NO_POSITION) {
                        val adapter = recyclerView.adapter as? TopEnterAdapter
                        if (adapter != null && startPosition <= endPosition && endPosition < adapter.items.size) {
                            // subList excludes its end index, so endPosition + 1 keeps the last fully
                            // visible item; with positions 2..5 items 2, 3, 4 and 5 are passed.
                            val subs = adapter.items.subList(startPosition, endPosition + 1)
                            adapter.tracker?.updateItems(subs)
                        }
                    }
                }
            }
        }
        scrollListener = listener
        vh.recyclerView?.addOnScrollListener(listener)
        (vh.recyclerView?.adapter as TopEnterAdapter).updateItems(entity?.items)

        vh.scrollbarIndicator?.visibility = View.INVISIBLE
    }

    /**
     * position is not used; the slice comes from the last bound holder, and before any bind the
     * safe casts give NO_POSITION, so nothing is reported.
     */
    override fun reportExposure(position: Int) {
        val startPosition =
            (holder?.recyclerView?.layoutManager as? GridLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
        val endPosition =
            (holder?.recyclerView?.layoutManager as? GridLayoutManager)?.findLastCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (startPosition != RecyclerView.NO_POSITION && endPosition != RecyclerView.NO_POSITION) {
            val adapter = holder?.recyclerView?.adapter as? TopEnterAdapter
            if (adapter != null && startPosition <= endPosition && endPosition < adapter.items.size) {
                val subs = adapter.items.subList(startPosition, endPosition + 1)
                // Unlike the scroll listener, this empties the tracker first, so it then holds
                // only the items visible now; with positions 0..2 it holds items 0, 1 and 2.
                adapter.tracker?.clearItems()
                adapter.tracker?.updateItems(subs)
            }
        }
    }
}
