/*
 * Fills one search result row from a MasterHomeSearchResultItem, choosing its content by priority.
 * An operation point gets a loaded cover image; failing that, an LBS point gets the empty cover
 * placeholder; otherwise the row is blank.
 */
package com.eltatra.business.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.eltatra.business.search.model.MasterHomeSearchResultItem

class PoiSearchResultPoiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Every view is nullable and each use is null-guarded, so the holder works with layouts that
     * leave out any of these ids.
     */
    val coverEmptyView: View?
    val coverImageView: ImageView?
    val titleView: TextView?
    val descView: TextView?
    val itemRootView = view
    init {
        coverEmptyView = itemView.findViewById(R.id.search_result_poi_cover_empty)
        coverImageView = itemView.findViewById(R.id.search_result_poi_cover_img)
        titleView = itemView.findViewById(R.id.search_result_poi_title)
        descView = itemView.findViewById(R.id.search_result_poi_desc)
    }

    fun bind(position: Int, data: MasterHomeSearchResultItem) {
        // Each branch sets both cover views and both texts, since a recycled holder may still show
        // the state of another kind of item.
        data.operationPoint?.let {
            coverEmptyView?.let { it1 -> ViewUtil.hide(it1) }
            coverImageView?.let { it1 -> ViewUtil.show(it1) }
            coverImageView?.let { iv -> Glide.with(itemRootView.context).load(it.iconPic).into(iv) }
            titleView?.setText(it.name)
            descView?.setText(it.address)
            return
        }

        data.lbsPoint?.let {
            coverEmptyView?.let { it1 -> ViewUtil.show(it1) }
            coverImageView?.let { it1 -> ViewUtil.hide(it1) }
            titleView?.setText(it.name)
            descView?.setText(it.address)
            return
        }

        coverEmptyView?.let { it1 -> ViewUtil.show(it1) }
        // Clearing the Glide request stops an earlier image load from landing in this recycled
        // view.
        coverImageView?.let { iv -> Glide.with(itemRootView.context).clear(iv); ViewUtil.hide(iv) }
        titleView?.setText("")
        descView?.setText("")
    }
}
