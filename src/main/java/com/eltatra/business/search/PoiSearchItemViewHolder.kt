/*
 * Caches the name text view of one search result row and keeps the root view for click binding.
 */
package com.eltatra.business.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

class PoiSearchItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView
    val itemRootView = view
    init {
        nameView = itemView.findViewById(R.id.search_poi_name)
    }

}
