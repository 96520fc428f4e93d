/*
 * Adapts one BaseCardAdapter to the CardDelegate interface, so a card can report changes without
 * knowing where it sits in the list. Holder creation, binding, counts, view types and holder
 * lifecycle calls are forwarded to the wrapped card. Change notifications go through adapterRef,
 * which LayoutAdapterV2 sets when it attaches the card and clears when it removes or clears it.
 * The host then shifts the card-relative positions to absolute ones. applyLayoutParams picks
 * staggered-grid params by layout type, so each item spans one column or the full width.
 */
package com.cytavel.library.lego.engine.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.recycler.CardDelegate
import java.lang.ref.WeakReference

/**
 * description: 可以把这里面的delelgate看成是一个唯一的item view，一个BaseCardAdapter即为一个Card
 *
 */
class ViewAdapterWrapper(var viewAdapter: BaseCardAdapter) : CardDelegate {

    // 弱引用
    var adapterRef: WeakReference<LayoutAdapterV2>? = null

    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return viewAdapter.createViewHolder(parent, viewType)
    }

    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        viewAdapter.bindViewHolder(holder, position)
    }

    /**
     * 返回子ViewAdapter的所有count
     */
    fun itemCount(): Int {
        return viewAdapter.getItemCount3()
    }

    fun viewTypeOf(position: Int): Int {
        return viewAdapter.getItemViewType(position)
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        // 暂不处理
    }

    fun attachHolder(holder: RecyclerView.ViewHolder) {
        viewAdapter.onViewAttachedToWindow2(holder)
    }

    fun detachHolder(holder: RecyclerView.ViewHolder) {
        viewAdapter.onViewDetachedFromWindow2(holder)
    }

    fun recycleHolder(holder: RecyclerView.ViewHolder) {
        viewAdapter.onViewRecycled2(holder)
    }

    override fun notifyDataSetChanged() {
        // When adapterRef is null or its host has been garbage-collected, the notification is
        // dropped without error.
        this.adapterRef?.get()?.notifyAdapterChanged(this.viewAdapter)
    }

    override fun notifyItemChanged(position: Int) {
        // Positions passed here are relative to this card; the host adds the card's offset.
        val adapter = this.adapterRef?.get()
        adapter?.notifyViewAdapterItemChanged(this.viewAdapter, position)
    }

    override fun notifyItemInserted(position: Int) {
        val adapter = this.adapterRef?.get()
        adapter?.notifyViewAdapterItemInserted(this.viewAdapter, position)
    }

    override fun notifyItemRemoved(position: Int) {
        this.adapterRef?.get()?.notifyViewAdapterItemRemoved(this.viewAdapter, position)
    }

    override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
        this.adapterRef?.get()
            ?.notifyViewAdapterRangeRemoved(this.viewAdapter, positionStart, itemCount)
    }

    override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        this.adapterRef?.get()
            ?.notifyViewAdapterRangeInserted(this.viewAdapter, positionStart, itemCount)
    }

    override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        this.adapterRef?.get()
            ?.notifyViewAdapterRangeChanged(viewAdapter, positionStart, itemCount)
    }

    override fun applyLayoutParams(itemView: View, height: Int, offset: Int) {
        // Example: STAGGER and GRID items take one column. HEADER_GRID makes offset 0 full-width
        // and, for example, offset 3 one column. Any other type spans the full width with the
        // card's side margins.
        if (LayoutType.STAGGER == viewAdapter.layoutEntity.type
            || LayoutType.GRID == viewAdapter.layoutEntity.type
        ) {
            itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, height
            ).apply {
                isFullSpan = false
            }
        } else if (LayoutType.HEADER_GRID == viewAdapter.layoutEntity.type) {
            itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, height
            ).apply {
                isFullSpan = offset == 0
            }
        } else {
            itemView.layoutParams = createMarginParams(height).apply {
                isFullSpan = true
            }
        }
    }

    /**
     * Margins come from the layout entity, with null treated as 0; only the full-span fallback
     * branch uses these params.
     */
    private fun createMarginParams(height: Int): StaggeredGridLayoutManager.LayoutParams {
        return StaggeredGridLayoutManager.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, height
        ).apply {
            leftMargin = viewAdapter.layoutEntity.leftMargin ?: 0
            rightMargin = viewAdapter.layoutEntity.rightMargin ?: 0
        }
    }

}
