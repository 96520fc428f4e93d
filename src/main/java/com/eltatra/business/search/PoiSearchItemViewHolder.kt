package com.eltatra.business.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

class PoiSearchItemViewHolder(itemView1: View) : RecyclerView.ViewHolder(itemView1) {
    val nameView: TextView
    val itemRootView = itemView1
    init {
        nameView = itemView.findViewById(R.id.search_poi_name)
    }

}
