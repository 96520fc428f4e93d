/*
 * RecyclerView adapter that shows a fixed list of OperationPoint hints in inflated hint rows and
 * reports the tapped point through an optional callback.
 */
package com.eltatra.business.search.normal

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hello.rover.R
import com.eltatra.business.map.model.OperationPoint

class NormalSearchHintDataAdapter(private val points: List<OperationPoint>) : RecyclerView.Adapter<NormalSearchHintViewHolder>() {

  var itemClickListener: ((OperationPoint) -> Unit)? = null

  /**
   * Has the same effect as assigning itemClickListener, and passing null makes row taps do
   * nothing.
   */
  fun setItemClickCallback(callback: ((OperationPoint) -> Unit)?) {
    itemClickListener = callback
  }

  override fun onBindViewHolder(holder: NormalSearchHintViewHolder, position: Int) {
    val data = points[position]
    holder.bind(position, data)

    // The listener is set again on every bind, so a recycled row reports the point now at its
    // position rather than the one it showed before.
    holder.rootView.setOnClickListener {
      itemClickListener?.invoke(data)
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

  override fun getItemCount(): Int = points.size
}
