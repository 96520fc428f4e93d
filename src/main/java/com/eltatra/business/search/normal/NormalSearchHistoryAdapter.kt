/*
 * Adapter listing search-history strings in hint rows, reporting content taps by string and delete
 * taps by position; delete icons follow isDeleteMode or a rebind payload.
 */
package com.eltatra.business.search.normal

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hello.rover.R
import com.eltatra.business.map.image.ViewUtils

class NormalSearchHistoryAdapter(
    private var historyItems: List<String>,
    private val onItemContentClick: ((String) -> Unit)? = null,
    private val onItemDeleteClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<NormalSearchHintViewHolder>() {

  /**
   * Read only in full binds, so changing it has no effect on the icons until the rows are rebound.
   */
  var isDeleteMode: Boolean = false

  override fun onBindViewHolder(holder: NormalSearchHintViewHolder, position: Int) {
    val data = historyItems[position]
    holder.bindText(position, data)

    holder.rootView.setOnClickListener {
      onItemContentClick?.invoke(data)
    }

    holder.deleteView.setOnClickListener {
      onItemDeleteClick?.invoke(position)
    }

    ViewUtils.setVisible(holder.deleteView, isDeleteMode)
  }

  override fun onBindViewHolder(
      holder: NormalSearchHintViewHolder,
      position: Int,
      payloads: MutableList<Any>
  ) {
    // With no payload this is a full rebind, and the base implementation forwards to the
    // two-argument onBindViewHolder.
    if (payloads.isEmpty()) {
      super.onBindViewHolder(holder, position, payloads)
    } else {
      // A partial rebind touches only the delete icon: it is shown if any payload equals the
      // string "true", as with notifyItemRangeChanged(0, itemCount, "true"), and hidden otherwise.
      ViewUtils.setVisible(holder.deleteView, payloads.contains("true"))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalSearchHintViewHolder {
    val itemView = LayoutInflater.from(parent.context)
        .inflate(
            R.layout.rover_normal_search_hint_item,
            parent,
            false
        )

    return NormalSearchHintViewHolder(itemView)
  }

  override fun getItemCount(): Int = historyItems.size

  /**
   * Replaces the list and rebinds every row in full, which resets the icons from isDeleteMode.
   */
  fun setHistoryItems(historySearchStrings: ArrayList<String>) {
    this.historyItems = historySearchStrings
    notifyDataSetChanged()
  }
}
