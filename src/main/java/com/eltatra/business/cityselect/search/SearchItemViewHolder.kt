/*
 * Holds the icon, title and description views of one search result row, looked up once when the
 * holder is built so each bind can set them directly.
 */
package com.eltatra.business.cityselect.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.cityselect.CityClickListener

class SearchItemViewHolder(val rootView: View,private val clickListener: CityClickListener) : RecyclerView.ViewHolder(rootView){

    val iconView: ImageView
    val titleView: TextView
    val descriptionView: TextView

    /**
     * These ids must match the row layout that SearchResultAdapter inflates.
     */
    init {
        iconView = itemView.findViewById(R.id.imageView)
        titleView = itemView.findViewById(R.id.titleTextView)
        descriptionView = itemView.findViewById(R.id.descriptionTextView)
    }


}
