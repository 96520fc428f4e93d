/*
 * Lists a fixed set of views, one item per view, with nothing to bind.
 */
package com.cytavel.adapter.compose.widget

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ViewAdapter(private val viewList: List<View>) : RecyclerView.Adapter<SimpleViewHolder>() {

    override fun onBindViewHolder(viewHolder: SimpleViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(viewList[viewType])
    }

    override fun getItemCount(): Int {
        return viewList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so onCreateViewHolder uses the type as the index
        // into viewList.
        return position
    }
}
