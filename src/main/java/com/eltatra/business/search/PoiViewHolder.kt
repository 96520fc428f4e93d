/*
 * Holds the cover, title and description views of one POI card and fills them from an
 * OperationPoint.
 */
package com.eltatra.business.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.eltatra.business.map.model.OperationPoint

class PoiViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    var coverImageView: ImageView
    var titleView: TextView
    var descView: TextView
    val itemRootView = rootView
    init {
        coverImageView = itemView.findViewById(R.id.user_poi_cover_img)
        titleView = itemView.findViewById(R.id.user_poi_title)
        descView = itemView.findViewById(R.id.user_poi_desc)
    }

    fun bind(position: Int, data: OperationPoint) {
        // Glide loads mainPic into the cover asynchronously, while title and recommendReason are
        // set directly as text.
        Glide.with(itemView.context).load(data.mainPic).into(coverImageView)
        titleView.setText(data.title)
        descView.setText(data.recommendReason)
    }
}
