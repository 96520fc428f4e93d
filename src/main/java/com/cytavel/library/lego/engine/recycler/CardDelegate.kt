package com.cytavel.library.lego.engine.recycler

import android.view.View

/**
 * What a card adapter hands on to the engine that shows it (vlayout in v1, one RecyclerView in
 * v2): changes of its items and the layout params of its item views.
 */
interface CardDelegate {
    fun setHasStableIds(hasStableIds: Boolean)

    fun notifyDataSetChanged()

    fun notifyItemChanged(position: Int)

    fun notifyItemInserted(position: Int)

    fun notifyItemRemoved(position: Int)

    fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int)

    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int)

    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int)

    fun applyLayoutParams(itemView: View, height: Int, offset: Int)
}
