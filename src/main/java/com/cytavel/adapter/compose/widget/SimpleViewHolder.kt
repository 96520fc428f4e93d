package com.cytavel.adapter.compose.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder for an item view that needs no binding.
 */
class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
